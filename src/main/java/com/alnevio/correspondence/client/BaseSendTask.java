/*
 * Encrypts a Package and writes its encoded bytes to a SocketChannel, for subclasses that run as
 * send tasks. encryptAndSend picks the key by packet.encodeType and encrypts head and body in
 * place. It then encodes the packet with PackageCodec and hands the buffer to writeBuffer, which
 * loops on channel.write for up to five attempts. Both methods return null on success and an error
 * string otherwise. A closed or broken socket also closes the channel this task shares.
 */
package com.alnevio.correspondence.client;

import ZXIN.Package;

import com.alnevio.correspondence.config.Config;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.PackageCodec;
import com.alnevio.correspondence.utils.SdkLog;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;

public abstract class BaseSendTask implements Runnable{
    protected OnSendMsgResultListener listener;
    protected Package packet;
    protected byte[] key;
    protected SocketChannel channel;
    public BaseSendTask(byte[] key, SocketChannel channel, Package packet, OnSendMsgResultListener listener) {
        this.key=key;
        this.channel=channel;
        this.listener=listener;
        this.packet=packet;
    }


    /**
     * Encode type 1 encrypts with Config.key, type 2 with the key given to this task, and any
     * other value sends head and body unencrypted. The head and body fields are overwritten with
     * ciphertext, so a caller that reuses the packet must put them back. Any exception from
     * encryption or encoding is logged and its message returned; a null message still yields the
     * non-null string "null", so the caller sees a failure.
     */
    protected String encryptAndSend(Package packet){
        ByteBuffer buffer=null;
        try {

            if (packet.encodeType == 1) {
                packet.head = CryptJni.encryptV2(Config.key, packet.head, packet.head.length);
                if (packet.body != null)
                    packet.body = CryptJni.encryptV2(Config.key, packet.body, packet.body.length);
            }else if (packet.encodeType == 2) { //用传入的key加密
                packet.head = CryptJni.encryptV2(key, packet.head, packet.head.length);
                if (packet.body != null)
                    packet.body = CryptJni.encryptV2(key, packet.body, packet.body.length);
            }
            buffer= PackageCodec.encodePackage(packet);
        } catch (Exception e) {
            String errMsg = "" + e.getMessage();
            SdkLog.log(errMsg);
            return errMsg;
        }
        return writeBuffer(buffer,packet);
    }

    /**
     * A null buffer returns the packet's command as the error. A write that moves zero bytes
     * sleeps 5 ms and tries again. The buffer keeps its position, so a retried attempt resumes
     * where the last one stopped.
     */
    protected String writeBuffer(ByteBuffer buffer,Package packet){
        String errMsg = null;
        if (buffer == null) {
            errMsg = "" + packet.command + "";
        } else {
            int bufferSize = buffer.limit();
            boolean destroy = false;
            EXIT_FLAG:for(int i=0;i<5;i++){
                errMsg = null;
                try {
                    SdkLog.log("当前要发包的大小:" + bufferSize + "" + packet.encodeType);
                    while (buffer.hasRemaining()) {
                        int len = channel.write(buffer);
                        if (len == 0) {
                            SdkLog.log(len + "|" + buffer.position());
                            Thread.sleep(5);
                        }
                    }
                    break;
                } catch (ClosedChannelException e) {
                    e.printStackTrace();
                    errMsg = "" + packet.command + "" + e.getMessage();
                    destroy = true;
                    break;
                } catch (SocketException e) {
                    e.printStackTrace();
                    errMsg = "" + packet.command + "" + e.getMessage();
                    destroy = true;
                    break;
                }catch (IOException e) {
                    // 最后一次重试仍失败时才返回错误
                    if(i==4){
                        e.printStackTrace();
                        errMsg = "" + packet.command + "" + e.getMessage();
                        break EXIT_FLAG;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (destroy && channel != null && channel.isOpen()) {
                    channel.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            buffer.clear();
        }
        return errMsg;
    }
}
