/* Stand-in for the cocos2d-android engine (not its source): a method call as an action, written from the app's calls. */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/**
 * An instant action (an interval of zero seconds) that calls the no-argument method named
 * selector on its object once, by reflection. A missing method throws when the action is made.
 */
public class CCCallFunc extends CCIntervalAction {

	private final Object callee_;
	private final String selector_;
	private final Method method_;
	private boolean called_;

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	protected CCCallFunc(Object target, String selector) {
		super(0);
		callee_ = target;
		selector_ = selector;
		method_ = findMethod(target.getClass(), selector);
	}

	/** The method name with the given parameter types, public or not, on c or a superclass. */
	public static Method findMethod(Class<?> c, String name, Class<?>... params) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				// getDeclaredMethod with setAccessible also finds private and protected methods,
				// where cocos2d-android's CCCallFunc looks the selector up with getMethod, which
				// finds public ones only.
				Method m = k.getDeclaredMethod(name, params);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("no method " + name + " on " + c.getName());
	}

	/** Calls method on callee, rethrowing what it throws. */
	public static void invoke(Method method, Object callee, Object... args) {
		try {
			method.invoke(callee, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		called_ = false;
	}

	@Override
	public void update(float t) {
		if (called_)
			return;
		called_ = true;
		invoke(method_, callee_);
	}

	@Override
	public CCCallFunc reverse() {
		return copy();
	}

	@Override
	public CCCallFunc copy() {
		return new CCCallFunc(callee_, selector_);
	}
}
