/*
 * Reads a channel string stored at the tail of an APK file. The tail is parsed backwards from the
 * end of the file: the bytes "MCPT", a 2-byte little-endian length, and a version string of that
 * length. For version "1.1" three more fields lie further back: one type byte, another 2-byte
 * length and the channel bytes, which are DES-decrypted when the type byte is 1 and a key is
 * given. getChannel finds the APK path by reflection on a context object, readChannelFile turns
 * any failure into null, and readTrailer passes the start of the version block to
 * readDecryptedChannel.
 */
package com.mz.merchant.main;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApkChannelReader {

    /**
     * Fixed 8-byte CBC initialisation vector; DES in CBC mode needs an IV of exactly 8 bytes, and
     * decryption only works if the data was encrypted with this same value.
     */
    private static final byte[] IV = new byte[]{0x1, 0x3, 0x1, 0x4, 0x5,
            0x2, 0x0, 0x1}; // 偏移量向量
    /**
     * 读取apk的渠道号，同时验证是否是合法的MCPT文件
     * <p/>
     * param: 待读取apk文件
     * return: 如果读取成功, 返回渠道号<br>否则返回null
     */
    public static String readChannelFile(File file, String key) {
        String channel = null;
        try {
            // Any failure is caught and leaves channel null: a missing trailer, a wrong version, a
            // bad key or an unreadable file.
            channel = new String(readDecryptedChannel(file, key), "UTF-8");
        } catch (Exception e) {
        }
        return channel;
    }
    private static String getApkPath(Object context){
        String apk = null;
        try {
            // Looked up by reflection, so any object with a public no-argument getPackageCodePath
            // works; if the method is missing or throws, the path stays null.
            Method method = context.getClass().getMethod("getPackageCodePath");
            apk =  (String)method.invoke(context);
        } catch (Exception e) {
        }

        return apk;
    }
    public static String getChannel(Object context, String key, String defaultValue) {
        String apk = ApkChannelReader.getApkPath(context);
        String channel = ApkChannelReader.readChannelFile(new File(apk), key);
        // A null result and an empty string both fall back to defaultValue.
        return channel == null || channel.length() == 0 ? defaultValue : channel;
    }

    /**
     * Example: bytes 0x10, 0x00 give 16. The result is a signed short, so a stored length above
     * 32767 comes out negative and the later array allocation throws.
     */
    private static short readShortLE(byte[] bytes, int offset) {
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes[offset]);
        buffer.put(bytes[offset + 1]);
        return buffer.getShort(0);
    }

    private static void readFullyAt(RandomAccessFile raf, long offset,
                                    byte[] dest) throws IOException {
        raf.seek(offset);
        raf.readFully(dest);
    }

    private static byte[] desTransform(int mode, String key, byte[] payload)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
        // there are fewer.
        DESKeySpec dks = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); // DES算法/加密模式/填充方式
        cipher.init(mode, sk, new IvParameterSpec(IV));
        // On decrypt, doFinal strips the PKCS5 padding and throws BadPaddingException when the key
        // or the data does not match.
        return cipher.doFinal(payload);
    }

    private static byte[] decryptDes(String key, byte[] raw)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return desTransform(Cipher.DECRYPT_MODE, key, raw);
    }

    /* return(startPos, version) */
    private static Object[] readTrailer(RandomAccessFile raf) throws IOException {
        String version = null;
        byte[] magic = "MCPT".getBytes("UTF-8");
        byte[] magicRead = new byte[magic.length];
        // Example: a 1000-byte file with a "1.1" trailer has MCPT at 996, the length 3 at 994 and
        // the version at 991, so 991 is returned as the start.
        long magicStart = raf.length() - magic.length;
        readFullyAt(raf, magicStart, magicRead);
        // Without the magic bytes the start stays at length minus 4 and the version stays null,
        // which readDecryptedChannel treats as no channel.
        if (Arrays.equals(magicRead, magic)) {
            byte[] lenRead = new byte[2];
            long lenPos = magicStart - lenRead.length;
            readFullyAt(raf, lenPos, lenRead);
            int len = readShortLE(lenRead, 0);

            long dataPos = lenPos - len;
            byte[] data = new byte[len];
            readFullyAt(raf, dataPos, data);
            magicStart = dataPos;
            version = new String(data, "UTF-8");
        }
        // magicStart is autoboxed to Long, which readDecryptedChannel casts back.
        return new Object[]{magicStart, version};
    }

    private static byte[] readDecryptedChannel(File file, String key)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] channel = null;
        byte[] magic = "MCPT".getBytes("UTF-8");
        int pos = magic.length;
        byte[] value = new byte[pos];

        RandomAccessFile raf = new RandomAccessFile(file, "r");
        Object[] trailer = readTrailer(raf);
        long magicStart = (Long) trailer[0];
        String version = (String) trailer[1];
        // Only version "1.1" is parsed; any other version gives a null result.
        if ("1.1".equals(version)) {
            String dataType = "txt";
            byte[] dataTypeRead = new byte[1];
            long dataTypePos = magicStart - dataTypeRead.length;
            readFullyAt(raf, dataTypePos, dataTypeRead);
            // A type byte of 1 marks encrypted data; any other value means plain text.
            if (dataTypeRead[0] == 1) {
                dataType = "enc";
            }

            byte[] lenRead = new byte[2];
            long lenPos = dataTypePos - lenRead.length;
            readFullyAt(raf, lenPos, lenRead);
            int len = readShortLE(lenRead, 0);

            // Continuing the example with start 991: the type byte is at 990, the length at 988,
            // and a 16-byte channel at 972.
            long dataPos = lenPos - len;
            byte[] data = new byte[len];
            readFullyAt(raf, dataPos, data);

            // Encrypted data with a null or empty key is returned as raw bytes, without
            // decryption.
            if ("enc".equals(dataType) && key != null && key.length() > 0)
                channel = decryptDes(key, data);
            else
                channel = data;
        }
        raf.close();
        return channel;
    }

}
