/*
 * Holds one named server resource; the name serves as both getName and toString, and a null name
 * becomes <null>.
 */
package com.bea.workshop.wls.ui.resources.model;

import com.bea.workshop.wls.ui.resources.common.IBasicServerResource;

public class BasicServerResource implements IBasicServerResource
{
    private String fName;

    public BasicServerResource(String name)
    {
        fName = name != null ? name : "<null>";
    }

    public String toString()
    {
        return fName;
    }

    public String getName()
    {
        return fName;
    }
}
