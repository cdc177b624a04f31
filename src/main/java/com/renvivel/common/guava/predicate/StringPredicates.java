/*
 * Builds Guava Predicate<String> objects that test for containment, a suffix, a prefix at an
 * offset, or non-emptiness. The public factory methods construct a private predicate class, or
 * return a shared instance for notEmpty. Every predicate returns false for null input. apply casts
 * its argument to String, so a non-String argument throws ClassCastException. The contains,
 * endsWith and startsWith predicates define equals and hashCode from their arguments, so two built
 * from equal arguments compare equal.
 */
package com.renvivel.common.guava.predicate;

import android.text.TextUtils;

import com.renvivel.thirdparty.com.google.common.base.Objects;
import com.renvivel.thirdparty.com.google.common.base.Preconditions;
import com.renvivel.thirdparty.com.google.common.base.Predicate;

public final class StringPredicates
{
    private static final class ContainsPredicate
        implements Predicate
    {

        /**
         * Equality uses the CharSequence's own equals. contains("ab") and contains(new
         * StringBuilder("ab")) are therefore not equal, because StringBuilder compares by
         * identity.
         */
        private final CharSequence sequence;

        @Override
        public boolean apply(Object obj)
        {
            return matches((String)obj);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ContainsPredicate)
            {
                obj = (ContainsPredicate)obj;
                return sequence.equals(((ContainsPredicate) (obj)).sequence);
            } else
            {
                return false;
            }
        }

        @Override
        public int hashCode()
        {
            return sequence.hashCode();
        }

        public boolean matches(String s)
        {
            // An empty sequence matches every non-null string.
            return s != null && s.contains(sequence);
        }

        @Override
        public String toString()
        {
            return (new StringBuilder()).append("StringPredicates.contains(").append(sequence).append(")").toString();
        }

        private ContainsPredicate(CharSequence charsequence)
        {
            sequence = Preconditions.checkNotNull(charsequence);
        }

    }

    private static final class EndsWithPredicate
        implements Predicate
    {

        private final String suffix;

        @Override
        public boolean apply(Object obj)
        {
            return matches((String)obj);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof EndsWithPredicate)
            {
                obj = (EndsWithPredicate)obj;
                return suffix.equals(((EndsWithPredicate) (obj)).suffix);
            } else
            {
                return false;
            }
        }

        @Override
        public int hashCode()
        {
            return suffix.hashCode();
        }

        public boolean matches(String s)
        {
            // For example, "file.txt" matches the suffix ".txt". An empty suffix matches every
            // non-null string.
            return s != null && s.endsWith(suffix);
        }

        @Override
        public String toString()
        {
            return (new StringBuilder()).append("StringPredicates.endsWith(").append(suffix).append(")").toString();
        }

        private EndsWithPredicate(String s)
        {
            suffix = Preconditions.checkNotNull(s);
        }

    }

    private static final class NotEmptyPredicate
        implements Predicate
    {

        /**
         * A single shared instance without equals or hashCode overrides, so it compares by
         * identity.
         */
        static final NotEmptyPredicate INSTANCE = new NotEmptyPredicate();

        @Override
        public boolean apply(Object obj)
        {
            return isNotEmpty((String)obj);
        }

        public boolean isNotEmpty(String s)
        {
            // TextUtils.isEmpty is true for null and "", so both fail this test, while " " passes.
            return !TextUtils.isEmpty(s);
        }

        @Override
        public String toString()
        {
            return "StringPredicates.notEmpty()";
        }
    }

    private static final class StartsWithPredicate
        implements Predicate
    {

        private final int offset;
        private final String prefix;

        @Override
        public boolean apply(Object obj)
        {
            return matches((String)obj);
        }

        @Override
        public boolean equals(Object obj)
        {
            boolean flag1 = false;
            boolean flag;
            if (obj instanceof StartsWithPredicate)
            {
                obj = (StartsWithPredicate)obj;
                flag = flag1;
                // Both prefix and offset must match: startsWith("ab", 0) does not equal
                // startsWith("ab", 1).
                if (prefix.equals(((StartsWithPredicate) (obj)).prefix))
                {
                    flag = flag1;
                    if (offset == ((StartsWithPredicate) (obj)).offset)
                    {
                        flag = true;
                    }
                }
            } else
            {
                flag = false;
            }
            return flag;
        }

        @Override
        public int hashCode()
        {
            // This combines the same two fields that equals compares, keeping hashCode consistent
            // with it.
            return Objects.hashCode(new Object[] {
                prefix, Integer.valueOf(offset)
            });
        }

        public boolean matches(String s)
        {
            // String.startsWith returns false for a negative or too-large offset instead of
            // throwing. With prefix "ab", "xabc" matches at offset 1 but not at offset 5.
            return s != null && s.startsWith(prefix, offset);
        }

        @Override
        public String toString()
        {
            return (new StringBuilder()).append("StringPredicates.startsWith(").append(prefix).append(", ").append(offset).append(")").toString();
        }

        private StartsWithPredicate(String s, int i)
        {
            // A null prefix fails here, at construction, rather than later when matching.
            prefix = Preconditions.checkNotNull(s);
            offset = i;
        }

    }


    private StringPredicates()
    {
    }

    public static Predicate<String> contains(CharSequence charsequence)
    {
        return new ContainsPredicate(charsequence);
    }

    public static Predicate<String> endsWith(String s)
    {
        return new EndsWithPredicate(s);
    }

    public static Predicate<String> notEmpty()
    {
        return NotEmptyPredicate.INSTANCE;
    }

    public static Predicate<String> startsWith(String s)
    {
        // An offset of 0 gives plain prefix matching.
        return new StartsWithPredicate(s, 0);
    }

    public static Predicate<String> startsWith(String s, int i)
    {
        return new StartsWithPredicate(s, i);
    }
}
