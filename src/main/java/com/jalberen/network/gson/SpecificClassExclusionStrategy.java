/*
 * Gson exclusion strategy with two independent rules fixed by the constructor: one class is
 * skipped wherever it, or any subclass of it, appears as a type, and every field declared directly
 * in a second class is skipped.
 */
package com.jalberen.network.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SpecificClassExclusionStrategy implements ExclusionStrategy
{

    private final Class<?> excludedThisClass;

    private final Class<?> excludedThisClassFields;

    public SpecificClassExclusionStrategy(Class<?> excludedThisClass, Class<?> excludedThisClassFields)
    {
        this.excludedThisClass = excludedThisClass;
        this.excludedThisClassFields = excludedThisClassFields;
    }

    //排除遍历的类,如果到object的父类则结束
    @Override
    public boolean shouldSkipClass(Class<?> clazz)
    {
        // Walks up the superclass chain and ends at null past Object; for example, with Base
        // excluded, Child extends Base fails the first check and then matches on Base.
        if (clazz == null)
        {
            return false;
        }
        if (clazz.equals(excludedThisClass))
        {
            return true;
        }
        return shouldSkipClass(clazz.getSuperclass());
    }

    //排除指定field
    @Override
    public boolean shouldSkipField(FieldAttributes f)
    {
        // Matches only fields declared in exactly that class, so fields it inherits and fields its
        // subclasses add are still serialized.
        return (f.getDeclaringClass().equals(excludedThisClassFields));
    }
}
