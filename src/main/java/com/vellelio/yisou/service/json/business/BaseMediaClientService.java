/*
 * An abstract JSON client whose subclasses supply a keyword-based load, returning a list of one
 * Media subtype, and a loadDetail that reports success for a single Media.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.service.json.JsonClientService;

import java.util.ArrayList;

public abstract class BaseMediaClientService extends JsonClientService {

    public abstract ArrayList<? extends Media> load(String keyword);

    public abstract boolean loadDetail(Media media);

}
