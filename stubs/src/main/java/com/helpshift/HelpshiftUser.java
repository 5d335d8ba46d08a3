// Stand-in for Helpshift's HelpshiftUser: the id, email and name it was built with.
package com.helpshift;

public class HelpshiftUser {
    public final String identifier;
    public final String email;
    public final String name;

    private HelpshiftUser(Builder builder) {
        identifier = builder.identifier;
        email = builder.email;
        name = builder.name;
    }

    public static class Builder {
        private final String identifier;
        private final String email;
        private String name;

        public Builder(String identifier, String email) {
            this.identifier = identifier;
            this.email = email;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public HelpshiftUser build() {
            return new HelpshiftUser(this);
        }
    }
}
