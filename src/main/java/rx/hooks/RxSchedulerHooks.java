package rx.hooks;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.Callable;

public final class RxSchedulerHooks {
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;

    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Utility method for effectively calling {@code f.apply(a)}.
     *
     *
     * @param f the function to call
     * @param a the argument
     * @return the function result
     */
    static <T, R> R applyHook(Function<T, R> f, T a) {
        try {
            return f.apply(a);
        } catch (Throwable ex) {
            // RuntimeExceptions and Errors are rethrown as they are. Checked throwables are
            // wrapped in a RuntimeException.
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Utility method for effectively calling {@code f.apply(a)}.
     *
     */
    static Scheduler applyInitHook(Function<Callable<Scheduler>, Scheduler> f,
                                   Callable<Scheduler> a) {
        // A handler must return a Scheduler. A null result becomes a NullPointerException.
        Scheduler result = applyHook(f, a);
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    /**
     * Calls the supplied scheduler callable's call() and throws a NPE if it returns null.
     *
     */
    static Scheduler callInitScheduler(Callable<Scheduler> s) {
        try {
            // The NullPointerException thrown here passes through propagate unchanged, since it is
            // already unchecked.
            Scheduler result = s.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * Returns the Scheduler created by the given callable, passed through the init handler when one is set.
     *
     * @param defaultScheduler the default reference of a particular Scheduler
     * @return the default or alternative Scheduler instance
     */
    public static Scheduler createScheduler(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        // The handler is read once into a local, so the null check and the call see the same
        // handler even if the field changes concurrently.
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callInitScheduler(defaultScheduler);
        }
        return applyInitHook(f, defaultScheduler);
    }

    /**
     * Passes the given Scheduler through the scheduler handler when one is set.
     *
     * @param actualScheduler the Scheduler reference that is about to be used
     * @return the actually returned Scheduler instance
     */
    public static Scheduler applyScheduler(Scheduler actualScheduler) {
        if (actualScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }

        Function<Scheduler, Scheduler> f = schedulerHandler;
        // With no handler set, the given scheduler is returned as it is.
        if (f == null) {
            return actualScheduler;
        }
        return applyHook(f, actualScheduler);
    }
}
