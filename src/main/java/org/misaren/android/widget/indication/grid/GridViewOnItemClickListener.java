/*
 * Callback that hands the tapped grid cell's GridObject to whoever owns the grid.
 */
package org.misaren.android.widget.indication.grid;

import android.view.View;
import android.widget.AdapterView;

public interface GridViewOnItemClickListener{

        public void gridOnItemClick(AdapterView<?> parent, View view,  GridObject gridObject);

}
