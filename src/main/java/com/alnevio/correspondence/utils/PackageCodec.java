package com.alnevio.correspondence.utils;

import ZXIN.Package;

import IceInternal.BasicStream;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;

/**
 * Ice encoding of the ZXIN types, and the frame of a package on the socket:
 * [int32 -1][int32 N+4][N bytes of the Ice-encoded Package].
 */
public class PackageCodec {
    private static Ice.Communicator communicator;

    private static synchronized BasicStream newStream() {
        if (communicator == null) {
            communicator = Ice.Util.initialize();
        }
        return new BasicStream(IceInternal.Util.getInstance(communicator), Ice.Util.Encoding_1_1);
    }

    private static BasicStream inputOf(byte[] data) {
        BasicStream out = newStream();
        out.writeBlob(data == null ? new byte[0] : data);
        BasicStream in = newStream();
        out.swap(in);
        in.pos(0);
        return in;
    }

    /** Writes a ZXIN type through its __write(BasicStream). */
    public static byte[] serialize(Object value) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        BasicStream os = newStream();
        value.getClass().getMethod("__write", BasicStream.class).invoke(value, os);
        ByteBuffer b = os.prepareWrite().b;
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        return bytes;
    }

    /** Reads a ZXIN type through its __read(BasicStream). */
    public static Object deserialize(byte[] data, Class<?> type) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object value = type.getDeclaredConstructor().newInstance();
        type.getMethod("__read", BasicStream.class).invoke(value, inputOf(data));
        return value;
    }

    /** The package in a frame's payload (the bytes after the two int32). */
    public static Package decodePackage(ByteBuffer buffer) {
        byte[] data = new byte[buffer.limit()];
        buffer.position(0);
        buffer.get(data);
        Package pkg = new Package();
        pkg.__read(inputOf(data));
        return pkg;
    }

    /** The whole frame of a package, ready to be written. */
    public static ByteBuffer encodePackage(Package pkg) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        byte[] data = serialize(pkg);
        ByteBuffer buffer = ByteBuffer.allocate(8 + data.length);
        buffer.putInt(-1);
        buffer.putInt(data.length + 4);
        buffer.put(data);
        buffer.flip();
        return buffer;
    }
}
