/*
 * Describes a query by integer ids, limit and offset, filled in through the nested builder.
 * Request copies the builder's ids into an ImmutableList when it is built, so a built request
 * keeps its values while the builder changes.
 */
package com.renvivel.perfectlib.ph.unit.sku;

import com.renvivel.thirdparty.com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Requests {

    public static final class Request {

        final List<Integer> ids;

        final int limit;

        final int offset;

        private Request(RequestBuilder builder) {
            this.ids = ImmutableList.copyOf(builder.ids);
            this.limit = builder.limit;
            this.offset = builder.offset;
        }

        public List<Integer> getIds() {
            return ids;
        }

        public int getLimit() {
            return limit;
        }

        public int getOffset() {
            return offset;
        }

        public static class RequestBuilder {
            /**
             * Defaults are no ids and -1 for limit and offset; a built Request carries these
             * unchanged when the setters are not called.
             */
            private Collection<Integer> ids = Collections.emptyList();
            private int limit = -1;
            private int offset = -1;

            /**
             * Package-private, so callers outside the package can only set one id through setId.
             * The collection is copied, so later changes to the caller's collection do not reach
             * the builder, and a null element makes ImmutableList.copyOf throw.
             */
            RequestBuilder setIds(Collection<Integer> ids) {
                this.ids = ImmutableList.copyOf(ids);
                return this;
            }

            /**
             * Replaces any ids set earlier with a list holding just this one id.
             */
            public RequestBuilder setId(int id) {
                return setIds(Collections.singleton(id));
            }

            public RequestBuilder setLimit(int limit) {
                this.limit = limit;
                return this;
            }

            public RequestBuilder setOffset(int offset) {
                this.offset = offset;
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }
}
