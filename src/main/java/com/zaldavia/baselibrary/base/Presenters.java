/*
 * Walks from the screen's class up through its superclasses and creates, with the no-argument
 * constructor, the first type argument that is a plain class. For FooActivity extends
 * BaseActivity<FooPresenter>, the first step sees BaseActivity<FooPresenter> and returns a new
 * FooPresenter.
 */
package com.zaldavia.baselibrary.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates a screen's presenter from the type argument its class gives its base class.
 */
final class Presenters {
    private Presenters() {
    }

    static <P> P create(Class<?> screen) {
        for (Class<?> c = screen; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable, as when a class declares <P> and passes it on to its base, is
                // not a Class, so the search moves one class higher.
                if (arg instanceof Class) {
                    try {
                        @SuppressWarnings("unchecked")
                        P presenter = (P) ((Class<?>) arg).newInstance();
                        return presenter;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException(screen + " names no presenter");
    }
}
