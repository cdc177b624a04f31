package com.renvivel.perfectlib.ph.database.ymk.look;

/**
 * The kinds of looks.
 */
public final class LookType {

    private LookType() {
    }

    public enum Category {
        MAKEUP("makeup"),
        NAIL("nail");

        public final String typeName;

        Category(final String typeName) {
            this.typeName = typeName;
        }

        /**
         * Case is ignored; any type other than a nail look is a makeup look.
         */
        public static Category fromType(final String type) {
            return NAIL.typeName.equalsIgnoreCase(type) ? NAIL : MAKEUP;
        }
    }
}
