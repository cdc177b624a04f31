package com.renvivel.perfectlib.ph.template.model;

import com.renvivel.perfectlib.ph.template.TemplateModel;

/**
 * An input of an item's content (e.g. a slider) with its hidden value.
 */
public final class InputElement extends TemplateModel.Item {
    public String attr_hidden = "";
}
