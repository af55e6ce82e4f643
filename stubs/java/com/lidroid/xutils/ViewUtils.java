/*
 * Stand-in for xUtils 2: inject() looks up the views named by @ViewInject fields and sets the methods
 * marked @OnClick / @OnLongClick as their listeners.
 */
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(final Object handler, View view) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    field.set(handler, view.findViewById(inject.value()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            OnClick click = method.getAnnotation(OnClick.class);
            if (click != null) {
                for (int id : click.value()) {
                    view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            call(method, handler, v);
                        }
                    });
                }
            }
            OnLongClick longClick = method.getAnnotation(OnLongClick.class);
            if (longClick != null) {
                for (int id : longClick.value()) {
                    view.findViewById(id).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return Boolean.TRUE.equals(call(method, handler, v));
                        }
                    });
                }
            }
        }
    }

    private static Object call(Method method, Object handler, View v) {
        try {
            return method.invoke(handler, v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
