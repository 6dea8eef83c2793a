// Stand-in for the AppBrain SDK's app-event record. It holds nothing: it is stored as no bytes,
// and stored events are not read back.
package com.appbrain.i.c;

import unnamed.ProtoMessage;
import unnamed.ProtoParser;

public final class s extends ProtoMessage {
    private static final ProtoParser PARSER = new ProtoParser() {
        @Override
        public Object parse(byte[] data) {
            return null;
        }
    };

    /** Builds one event. */
    public static final class a {

        public final void a(String packageName) {
        }

        public final void a(AppEventType type) {
        }

        public final void b(long elapsed) {
        }

        public final void a(long time) {
        }

        public final void b(String extra) {
        }

        public final void c(String extra2) {
        }

        public final void a() {
        }

        public final ProtoMessage g() {
            return new s();
        }
    }

    public static a f() {
        return new a();
    }

    public static ProtoParser h() {
        return PARSER;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }
}
