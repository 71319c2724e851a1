/*
 * Wires views into an object by reflection. Each class is visited in turn, from the topmost
 * non-platform superclass down to the target's own class: annotated fields get the views found
 * under root, and annotated methods become listeners on those views. Classes whose names start
 * with android., java. or javax. are skipped, along with everything above them. Because parents
 * run first and setting a listener replaces the previous one, a subclass that binds the same id
 * wins. Exceptions thrown by a handler are rethrown unchecked from the listener.
 */
package com.mz.platform.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 按注解注入View并绑定事件：@ViewInject字段，@OnClick、@OnItemClick、@OnCompoundButtonCheckedChange方法。
 * 目标类及其父类的注解都会处理，父类先于子类，同一id以子类的绑定为准。
 */
public class ViewUtils
{
    /**
     * 注入Activity，View从其窗口中查找
     */
    public static void inject(Activity activity)
    {
        // The decor view is the window's top view, so views set with setContentView are found
        // under it; this must be called after setContentView, or the ids are not there yet.
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 注入任意对象（Fragment、Adapter、Dialog...），View从root中查找
     */
    public static void inject(Object target, View root)
    {
        // A null target or root is a silent no-op, not an error.
        if (target == null || root == null)
        {
            return;
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // The walk stops at the first platform class, so for MyActivity extends BaseActivity
        // extends Activity only MyActivity and BaseActivity are examined.
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass())
        {
            // Inserting at index 0 reverses the upward walk, so the list becomes BaseActivity,
            // MyActivity, and parents are processed first.
            classes.add(0, c);
        }
        for (Class<?> c : classes)
        {
            injectFields(target, root, c);
            injectMethods(target, root, c);
        }
    }

    private static boolean isFrameworkClass(Class<?> c)
    {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Object target, View root, Class<?> c)
    {
        // getDeclaredFields returns only this class's own fields, private ones included, which is
        // why every class in the chain is visited.
        for (Field field : c.getDeclaredFields())
        {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null)
            {
                continue;
            }
            // An id not found under root leaves the field untouched instead of failing.
            View view = root.findViewById(inject.value());
            if (view == null)
            {
                continue;
            }
            try
            {
                field.setAccessible(true);
                field.set(target, view);
            }
            catch (IllegalAccessException e)
            {
                // Wrapped so that inject never declares checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    private static void injectMethods(final Object target, View root, Class<?> c)
    {
        for (final Method method : c.getDeclaredMethods())
        {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null)
            {
                // Made accessible once, here, so private handlers can still be invoked later from
                // the listener.
                method.setAccessible(true);
                for (int id : onClick.value())
                {
                    // An id missing from root is skipped without error, and a later binding to the
                    // same id replaces this listener.
                    View view = root.findViewById(id);
                    if (view != null)
                    {
                        view.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                invoke(target, method, v);
                            }
                        });
                    }
                }
            }
            // The three annotations are checked independently, so one method can handle clicks,
            // item clicks and checked changes at once.
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null)
            {
                method.setAccessible(true);
                for (int id : onItemClick.value())
                {
                    View view = root.findViewById(id);
                    // instanceof is false for null, so a missing id and a view of the wrong type
                    // are both skipped.
                    if (view instanceof AdapterView)
                    {
                        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId)
                            {
                                // Arguments follow the listener's order, parent, clicked view,
                                // position, row id, with position and rowId boxed.
                                invoke(target, method, parent, v, position, rowId);
                            }
                        });
                    }
                }
            }
            OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
            if (onChecked != null)
            {
                method.setAccessible(true);
                for (int id : onChecked.value())
                {
                    View view = root.findViewById(id);
                    if (view instanceof CompoundButton)
                    {
                        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                            {
                                invoke(target, method, buttonView, isChecked);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 调用处理方法；方法没有参数时不传参数
     */
    private static void invoke(Object target, Method method, Object... args)
    {
        try
        {
            // A handler declared with no parameters is called bare; otherwise the listener's
            // arguments must match its parameter list, or Method.invoke throws
            // IllegalArgumentException.
            if (method.getParameterTypes().length == 0)
            {
                method.invoke(target);
            }
            else
            {
                method.invoke(target, args);
            }
        }
        catch (InvocationTargetException e)
        {
            // The handler's own exception is unwrapped so that a crash shows it rather than the
            // reflection wrapper; a checked cause is wrapped once in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }
}
