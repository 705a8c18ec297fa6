package com.teltavex.libalchemy_googleplayservices;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.teltavex.libalchemy.LayoutOutlet;

import java.lang.reflect.Field;

/**
 * The fragment counterpart of the layout outlets.
 */
public class FragmentHelpers
{
    /**
     * Sets each @LayoutOutlet field of a Fragment type, private ones included, to the fragment with
     * that id in the activity's fragment manager.
     */
    public static void attachFragmentsForActivity(FragmentActivity activity)
    {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        for (Class<?> c = activity.getClass(); c != FragmentActivity.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                LayoutOutlet outlet = field.getAnnotation(LayoutOutlet.class);
                if (outlet != null && Fragment.class.isAssignableFrom(field.getType()))
                {
                    field.setAccessible(true);
                    try
                    {
                        field.set(activity, fragmentManager.findFragmentById(outlet.value()));
                    }
                    catch (IllegalAccessException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
