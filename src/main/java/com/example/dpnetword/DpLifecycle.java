/*
 * Tracks cancelable network tasks for one Context and cancels every task that is still running
 * when the observed lifecycle reaches ON_DESTROY. Callers add a task when it starts and remove it
 * when it ends. After cancelling, destroy unregisters this observer, but only when the context is
 * a FragmentActivity.
 */
package com.example.dpnetword;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.http.Cancelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.lantavo.intlapp.utils.LogUtils;

public class DpLifecycle implements LifecycleObserver {
    /**
     * ConcurrentHashMap lets tasks be added or removed from other threads while destroy iterates,
     * but it rejects nulls, so a null task or tag throws NullPointerException.
     */
    Map<Cancelable,String> tasks;
    Context context;
    public DpLifecycle(Context context){
        this.context = context;
        tasks = new ConcurrentHashMap<>();
    }

    public void addTask(Cancelable task, String tag){
        tasks.put(task, tag);
    }

    public void removeTask(Cancelable task){
        tasks.remove(task);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(){
        if(tasks != null){
            for(Cancelable task : tasks.keySet()){
                if (!task.isCancelled()){
                    LogUtils.info(context + "-->destroy:" + task);
                    task.cancel();
                }
            }
        }
        if(context instanceof FragmentActivity){
            ((FragmentActivity)context).getLifecycle().removeObserver(this);
        }
    }
}
