package com.renvivel.perfectlib.ph.template.idc;

import com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager.ComponentRegistry;
import com.renvivel.perfectlib.ph.template.ContentVersion;

/**
 * An ID-system effect (getIDSystemData "effects").
 */
public class Effect {

    public String attr_guid = "";
    public String attr_name = "";
    public String attr_thumbnail = "";

    /**
     * Adds this effect to the template, so that persisting the template stores it.
     */
    public void fill(final ContentVersion.MakeupTemplateInfo templateInfo, final ComponentRegistry.TemplateComponents components) {
        templateInfo.idSystemEffects.put(attr_guid, this);
    }
}
