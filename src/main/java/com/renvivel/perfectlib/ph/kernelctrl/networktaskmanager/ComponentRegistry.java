/*
 * Holds a result as a map from string key to ResourceBundle, and the nested TemplateComponents
 * adds pattern, texture and palette collections beside that map. Each constructor stores the given
 * collections as fields without copying them. Both classes keep a shared empty instance built from
 * the immutable empty collections of java.util.Collections.
 */
package com.renvivel.perfectlib.ph.kernelctrl.networktaskmanager;

import com.renvivel.perfectlib.ph.template.idc.Palette;
import com.renvivel.perfectlib.ph.template.idc.Pattern2;
import com.renvivel.perfectlib.ph.template.idc.Texture;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ComponentRegistry
{
    /**
     * Shared instance holding an immutable empty map, so any attempt to put into its components
     * map throws UnsupportedOperationException.
     */
    public static final ComponentRegistry EMPTY = new ComponentRegistry();

    public final Map<String, ResourceBundle> components;

    private ComponentRegistry()
    {
        this(Collections.<String, ResourceBundle>emptyMap());
    }

    public ComponentRegistry(
            Map<String, ResourceBundle> components)
    {
        this.components = components;
    }

    public static class TemplateComponents extends ComponentRegistry
    {
        /**
         * EMPTY2 is a TemplateComponents and is a separate object from the inherited EMPTY, which
         * is a plain ComponentRegistry with no pattern, texture or palette fields.
         */
        public static final TemplateComponents EMPTY2 = new TemplateComponents();

        public final Collection<Pattern2> patterns;
        public final Collection<Texture> textures;
        public final Collection<Palette> palettes;

        private TemplateComponents()
        {
            this(Collections.<Pattern2>emptyList(), Collections.<Texture>emptyList(),
                    Collections.<Palette>emptyList(), Collections.<String, ResourceBundle>emptyMap());
        }

        /* package */ TemplateComponents(
                final Collection<Pattern2> patterns,
                final Collection<Texture> textures,
                final Collection<Palette> palettes,
                final Map<String, ResourceBundle> components)
        {
            super(components);
            this.patterns = patterns;
            this.textures = textures;
            this.palettes = palettes;
         }
    }
}
