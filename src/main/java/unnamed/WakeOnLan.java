/*
 * Builds and sends a Wake-on-LAN magic packet over UDP for a MAC address given as text.
 * sendWakeOnLan converts the address through getMacBytes, lays out the packet, sends it to port
 * 7778 and reports success as a boolean. Any failure, a malformed address included, is logged and
 * returns false.
 */
package unnamed;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WakeOnLan {
    public static boolean sendWakeOnLan(String macStr) {

        boolean flag = false;
        try {
            /** MAC 字节转化 */
            byte[] macBytes = getMacBytes(macStr);

            // With a 6-byte MAC this is 6 + 16 × 6 = 102 bytes: a 6-byte 0xFF prefix followed by
            // 16 copies of the address.
            byte[] bytes = new byte[6 + 16 * macBytes.length];
            /** 按照协议规定，添加 连续FF作为协议数据前缀 */
            for (int i = 0; i < 6; i++) {
                bytes[i] = (byte) 0xff;
            }

            /** 按照协议规定，目标Mac地址连续重复16次，复制到bytes的其余位置 */
            for (int i = 6; i < bytes.length; i += macBytes.length) {
               System.arraycopy(macBytes, 0, bytes, i, macBytes.length);
            }

            // 获取广播地址和目标的唤醒端口 (the "tvremote.discovery" setting replaces the broadcast address)
            InetAddress address = InetAddress.getByName(System.getProperty("tvremote.discovery", "255.255.255.255"));
            // 完成数据协议封装！
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length,address, 7778);
            // A new socket is opened for each call and closed after its single send.
            DatagramSocket socket = new DatagramSocket();
            socket.send(packet);
            socket.close();

            /** 拼接发送的数据 */
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                builder.append(String.valueOf(bytes[i]));
            }
            flag = true;
        } catch (Exception e) {
            Log.e("WakeOnLanUtil","wake Exception = " + e);
        }
        return flag;
    }


    private static byte[] getMacBytes(String macStr) throws IllegalArgumentException {
        byte[] bytes = new byte[6];
        // Colon and dash separators are both accepted, even mixed, as in "AA-bb:CC-dd:EE-ff";
        // anything other than exactly six groups is rejected.
        String[] hex = macStr.split("(\\:|\\-)");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address.");
        }
        try {
            for (int i = 0; i < 6; i++) {
                // Each group is parsed as hex and narrowed to a byte, so "ff" gives 255 and is
                // stored as -1. A value above ff keeps only its low 8 bits, and non-hex text
                // becomes IllegalArgumentException.
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
                Log.e("WakeOnLanUtil","wake getMacBytes = " + bytes[i]);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }
}
