package com.teltavex.libalchemy;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills @LayoutOutlet fields with the views of their ids.
 */
public class LayoutHelpers {

    /**
     * Outlets of the activity are looked up under its window content.
     */
    public static void attachOutletsForActivity(Activity activity) {
        attachOutletsToViewForObject(activity.findViewById(android.R.id.content), activity);
    }

    /**
     * Sets every outlet field of target and its superclasses, private ones included. The root
     * itself matches when it carries the id; a missing view leaves the field null.
     */
    public static void attachOutletsToViewForObject(View root, Object target) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                LayoutOutlet outlet = field.getAnnotation(LayoutOutlet.class);
                if (outlet == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(outlet.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
