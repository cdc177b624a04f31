package com.renvivel.perfectlib.ph.template.model;

import com.renvivel.perfectlib.ph.template.TemplateModel;

/**
 * A text of an item's content: its name and value.
 */
public final class TemplateProductMask extends TemplateModel.Entry {
    public String attr_value = "";
}
