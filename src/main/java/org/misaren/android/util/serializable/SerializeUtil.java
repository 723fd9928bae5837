/*
 * Holds one lazily created SerializeUtil instance, reached only through getInstance; the private
 * constructor stops other code from making more.
 */
package org.misaren.android.util.serializable;

public class SerializeUtil
{
    public static final String TAG = SerializeUtil.class.getSimpleName();

    private static SerializeUtil sInstance;

    public static SerializeUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new SerializeUtil();
        }

        return sInstance;
    }

    private SerializeUtil()
    {
    }
}
