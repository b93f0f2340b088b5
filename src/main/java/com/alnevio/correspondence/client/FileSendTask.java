/*
 * Sends a local file over the channel as a series of chunks of at most 3072 bytes. Each chunk is
 * wrapped in a StreamData, serialized into the CSSendMsg, and that message is serialized into the
 * body of one shared Package. Every chunk goes through encryptAndSend. The first error stops the
 * loop and is reported once through onFailed, while reaching the end of the file reports
 * onSuccessed with the current time. The stream type is either the one given or derived from the
 * file extension.
 */
package com.alnevio.correspondence.client;

import ZXIN.CSSendMsg;
import ZXIN.Package;
import ZXIN.STMTYPE;
import ZXIN.StreamData;
import ZXIN.StreamInfo;

import com.alnevio.correspondence.config.Config;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.FileUtils;
import com.alnevio.correspondence.utils.PackageCodec;
import com.alnevio.correspondence.utils.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class FileSendTask extends BaseSendTask{
    private String filePath;
    private STMTYPE streamType;
    private String fileUrl;
    private CSSendMsg sendMsg;
    public FileSendTask(byte[] key, SocketChannel channel, String filePath, String fileUrl,STMTYPE streamType, Package packet, CSSendMsg sendMsg, OnSendMsgResultListener listener) {
        super(key,channel,packet, listener);
        this.filePath = filePath;
        this.sendMsg=sendMsg;
        this.streamType=streamType;
        this.fileUrl=fileUrl;
    }



    /**
     * Picture extensions take priority over voice extensions, and any other extension is treated
     * as STREAMZIPH. Both Config arrays are sorted in place on each call because binarySearch
     * needs sorted input.
     */
    private STMTYPE detectStreamType(String path){
        String fileExtension = FileUtils.getExtension(path).toLowerCase().replace("", "");
        STMTYPE stmType=null;
        Arrays.sort(Config.picExtensions);
        if (Arrays.binarySearch(Config.picExtensions, fileExtension) >= 0) {
            stmType= STMTYPE.STREAMPIC;
        } else {
            Arrays.sort(Config.pttExtensions);
            if (Arrays.binarySearch(Config.pttExtensions, fileExtension) >= 0) {
                stmType= STMTYPE.STREAMPTT;
            } else { //压缩文件
                stmType= STMTYPE.STREAMZIPH;
            }
        }
        return stmType;
    }


    /**
     * 构建文件分包的流数据
     */
    private StreamData buildStreamData(byte[] buffer,long length,  int i,int packNum){
        // Sequence numbers start at 1, and length carries the whole file's size rather than this
        // chunk's. fileUrl is set only on the chunk whose sequence equals packNum, which is the
        // last one.
        StreamData streamData = new StreamData();
        streamData.data = buffer;

        StreamInfo streamInfo = new StreamInfo();
        streamInfo.type = streamType==null?detectStreamType(filePath):streamType;
        streamInfo.packSeq =(short) i;
        streamInfo.length = (int)length;
        streamInfo.packNum =(short) packNum;
        if(i==packNum)
            streamInfo.fileUrl = fileUrl;
        streamData.info = streamInfo;
        return streamData;
    }

    @Override
    public void run() {
        SdkLog.log("" + filePath + "");
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            long length = file.length();
            // The chunk count is the length divided by 3072, rounded up. A 7000-byte file gives 2
            // full chunks plus one of 856 bytes, so packNum is 3. An empty file gives 0, reads -1
            // at once, sends nothing and still reports success.
            long packNum = length / 3072;
            if (length % 3072 != 0) {
                packNum+=1;
            }
            byte[] buffer = new byte[3072];
            int r = 0;
            int i = 1;
            boolean failed = false;
            byte[] preHead = packet.head;
            while ((r = inputStream.read(buffer)) != -1) {
                // Copying into an exactly sized array keeps the unused tail of the 3072-byte
                // buffer out of the last chunk.
                byte[] sendBuffer = new byte[r];
                System.arraycopy(buffer, 0, sendBuffer, 0, sendBuffer.length);
                StreamData streamData=buildStreamData(sendBuffer,length,i,(int)packNum);
                sendMsg.data = PackageCodec.serialize(streamData);
                packet.body = PackageCodec.serialize(sendMsg);
                SdkLog.log( ""+packNum+""+i + "" + r);

                String err=encryptAndSend(packet);
                // encryptAndSend replaced packet.head with its ciphertext, so putting the plain
                // head back keeps the next chunk from being encrypted twice. The body needs no
                // such step because it is rebuilt from sendMsg on each pass.
                packet.head=preHead;
                if(err!=null){
                    String errMsg = "" + filePath + "" + err;
                    SdkLog.log(errMsg);
                    if (listener != null) {
                        listener.onFailed(errMsg);
                    }
                    failed = true;
                    break;
                }
                i++;
            }

            if (!failed) {
                long sendSucTime = System.currentTimeMillis();
                SdkLog.log("" + filePath + "" + sendSucTime);
                if (listener != null) {
                    listener.onSuccessed(sendSucTime);
                }
            }
        } catch (Exception e) {
            String errMsg = "" + filePath + "" + e.getMessage();
            SdkLog.log(errMsg);
            if (listener != null) {
                listener.onFailed(errMsg);
            }
        } finally {
            try {
                if(inputStream!=null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                SdkLog.log(e.toString());
            }
        }
    }
}
