/*
 * Resolves resource ids by name at runtime within the context's own package, one static method per
 * resource type, each passing its type name to Resources.getIdentifier.
 */
package com.mj.payment.flow;

import android.content.Context;

public class ResourceLookup {
    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and 0 is never a
     * valid resource id, so a misspelt name yields 0 rather than an exception.
     */
    public static int getLayoutId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
    }


    public static int getStringId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }


    public static int getDrawableId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "style", context.getPackageName());
    }

    /**
     * Looks up view ids by the bare name, without the "@+id/" prefix.
     */
    public static int getIdId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "id", context.getPackageName());
    }

    public static int getColorId(Context context,String resName){
        return context.getResources().getIdentifier(resName, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String resName){
        return context.getResources().getIdentifier(resName, "array", context.getPackageName());
    }
}
