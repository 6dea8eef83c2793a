// Stand-in for the AppBrain SDK's app-event record: package, type, times, two texts and a
// send-now flag, stored as bytes (toByteArray / h().parse).
package com.appbrain.i.c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.ProtoMessage;
import unnamed.ProtoParser;

public final class s extends ProtoMessage {
    private static final ProtoParser PARSER = new ProtoParser() {
        @Override
        public Object parse(byte[] data) throws IOException {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            s event = new s();
            event.packageName = in.readUTF();
            event.type = c_2.valueOf(in.readUTF());
            event.elapsed = in.readLong();
            event.time = in.readLong();
            event.extra = in.readUTF();
            event.extra2 = in.readUTF();
            event.sendNow = in.readBoolean();
            return event;
        }
    };

    String packageName = "";
    c_2 type = c_2.INTERNAL_LOG;
    long elapsed;
    long time;
    String extra = "";
    String extra2 = "";
    boolean sendNow;

    /** Builds one event. */
    public static final class a {
        private final s event = new s();

        public final a a(String packageName) {
            event.packageName = packageName;
            return this;
        }

        public final a a(c_2 type) {
            event.type = type;
            return this;
        }

        /** The event's time since boot. */
        public final a b(long elapsed) {
            event.elapsed = elapsed;
            return this;
        }

        /** The event's wall-clock time. */
        public final a a(long time) {
            event.time = time;
            return this;
        }

        public final a b(String extra) {
            event.extra = extra;
            return this;
        }

        public final a c(String extra2) {
            event.extra2 = extra2;
            return this;
        }

        /** Marks the event to be sent at once. */
        public final a a() {
            event.sendNow = true;
            return this;
        }

        public final ProtoMessage g() {
            return event;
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
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(text(packageName));
            out.writeUTF(type.name());
            out.writeLong(elapsed);
            out.writeLong(time);
            out.writeUTF(text(extra));
            out.writeUTF(text(extra2));
            out.writeBoolean(sendNow);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
