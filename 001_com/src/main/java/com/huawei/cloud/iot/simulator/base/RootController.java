/*
 * Base for controllers that registers each instance in Context under its simple class name.
 */
package com.huawei.cloud.iot.simulator.base;

public abstract class RootController{

    public RootController(){
        Context.controllersMap.put(this.getClass().getSimpleName(), this);
        // A second instance of the same class replaces the first in the map; init runs inside this
        // constructor, before subclass field initializers.
        init();
    }

    protected void init(){

    }

}
