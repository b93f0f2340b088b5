/*
 * Carries a target object, a method name and its arguments for a later call by name.
 */
package com.alnevio.correspondence.invoke;

public class Invocation {
    private Object target;
    private String methodName;
    private Object [] args;

    public Invocation(Object target, String methodName,Object ...args) {
        this.target=target;
        this.methodName=methodName;
        this.args=args;
    }

    public Object getTarget() {
        return target;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        // A null array, which arises only when a caller passes null explicitly, is replaced once
        // by an empty one.
        if(args==null){
            args=new Object[0];
        }
        return args;
    }
}
