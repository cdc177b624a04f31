/*
 * Specialises ResourceBundle by storing a component type string at construction and returning it
 * from getComponentType; the other three arguments go unchanged to the superclass constructor.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

/* package */ final class ComponentWithType extends ResourceBundle
{
    final String componentType;

    /* package */ ComponentWithType(final String resourceId, final String attrGuid, final boolean isIdSystemGuid, final String componentType)
    {
        super(resourceId, attrGuid, isIdSystemGuid);
        this.componentType = componentType;
    }

    @Override
    public String getComponentType()
    {
        return this.componentType;
    }
}
