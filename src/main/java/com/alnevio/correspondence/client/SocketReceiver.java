/*
 * Runs a receive loop on one socket channel that splits the byte stream into framed packets,
 * decrypts and decodes each one, and hands every result to a MessageCallBackManager. run reads a
 * -1 marker and a length through readFully, then passes the body to handlePackage, which picks a
 * key from encodeType, decodes header and body, and switches on the command to the handlers for
 * push messages, groups, relations, search, user info, game data and registration. Push messages
 * fan out again into text, stream-file, group-event and relation-event handlers, and stream chunks
 * are reassembled into files on disk and reported to the file listeners. The running flag is
 * shared by run, readFully, stop and the server's error commands. The channel, session and
 * callback manager must be supplied before run starts.
 */
package com.alnevio.correspondence.client;

import ZXIN.GameDataOpHead;
import ZXIN.GameDataPack;
import ZXIN.GetBatchInnerIDsInfoResp;
import ZXIN.GetCTalkInnerIDRsp;
import ZXIN.GetCTalkLoginIDRsp;
import ZXIN.GroupHead;
import ZXIN.GroupInfo;
import ZXIN.GroupMsg;
import ZXIN.GroupPack;
import ZXIN.Header;
import ZXIN.IdInfo;
import ZXIN.MSGTYPE;
import ZXIN.MgkExprInfo;
import ZXIN.MsgInfo;
import ZXIN.RegHead;
import ZXIN.RegPack;
import ZXIN.RelationInfoMsg;
import ZXIN.RelationListOpHead;
import ZXIN.RelationListOpPack;
import ZXIN.SCGetGameRankList;
import ZXIN.SCGetRCMDFrd;
import ZXIN.SCGetRankList;
import ZXIN.SCGetRecmdFrdRsp;
import ZXIN.SCGroupCreate;
import ZXIN.SCGroupQuery;
import ZXIN.SCGroupQueryGameMuti;
import ZXIN.SCGroupQuerySingle;
import ZXIN.SCLogin;
import ZXIN.SCPushMsg;
import ZXIN.SCRelationListQuery;
import ZXIN.SCSearchUsrNickName;
import ZXIN.SCSelectUserInfo;
import ZXIN.SCSendMsg;
import ZXIN.STMTYPE;
import ZXIN.SearchHead;
import ZXIN.SearchPack;
import ZXIN.StreamData;
import ZXIN.StreamInfo;
import ZXIN.TeleTextData;
import ZXIN.UserGameDetailData;
import ZXIN.UserInfo;
import ZXIN.UserInfoOpHead;
import ZXIN.UserInfoOpPack;

import com.alnevio.correspondence.config.Config;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.utils.CryptJni;
import com.alnevio.correspondence.utils.FileUtils;
import com.alnevio.correspondence.utils.PackageCodec;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.List;

/**
 * Each instance drives one channel. The loop in run ends when the channel reaches end of stream,
 * or when running is cleared by stop, by a channel error, or by one of the server's error
 * commands.
 */
public class SocketReceiver implements Runnable {
   /**
    * Set to true by the system-error and relogin commands and never reset here, so after the loop
    * ends it tells those two cases apart from a key error or a plain disconnect.
    */
   protected boolean sysErrorFlag = false;
   /**
    * Supplies the session key for packets with encodeType 2 and sends the re-framed ack packets,
    * so it must be set before either kind of packet arrives.
    */
   private ChatClient session;
   private Selector selector;
   private SocketChannel channel;
   /**
    * Volatile so that a clear made from another thread, for example through stop, is seen by the
    * loop. readFully tests it after every read call.
    */
   private volatile boolean running = true;
   /**
    * Receives every decoded result. Only one branch checks it for null, so it must be supplied
    * non-null.
    */
   private MessageCallBackManager callbackManager;

   public SocketReceiver(MessageCallBackManager callbackManager) {
      this.callbackManager = callbackManager;
   }

   /**
    * Fills the whole buffer from the channel and returns the byte count, or -1. For example, a
    * 4-byte buffer filled by reads of 1 and then 3 bytes returns 4.
    */
   private int readFully(SocketChannel channel, ByteBuffer buffer) throws IOException, InterruptedException {
      buffer.clear();

      int readBytes;
      int allReadBytes;
      for(allReadBytes = 0; buffer.hasRemaining(); allReadBytes += readBytes) {
         readBytes = channel.read(buffer);
         // A partly filled buffer is dropped: end of stream or a cleared running flag returns -1
         // even if some bytes were already read. Because the flag is tested only after read
         // returns, a stop takes effect once the pending read completes.
         if (readBytes == -1 || !this.running) {
            allReadBytes = -1;
            break;
         } else if (readBytes == 0) {
            // A zero-byte read means nothing is available yet, as on a non-blocking channel, so
            // the loop waits 5 ms and polls again instead of spinning.
            Thread.sleep(5L);
         }
      }

      // Rewinds so the caller's getInt reads from the first byte. The limit stays at capacity
      // after the fill, so the whole buffer is readable.
      buffer.position(0);
      return allReadBytes;
   }

   /**
    * Handles one pushed stream packet. A packSeq of 0 only announces the file's metadata to the
    * listeners, while a non-zero packSeq carries chunk bytes that are stored and merged once every
    * chunk from 1 to packNum is on disk.
    */
   private void handleStreamMsg(long toUuid, long msgId, long groupId, long fromUuid, String fromId, long receiverId, boolean isReply, boolean isAnnouncement, long sendTime, byte[] payload) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      StreamData streamData = (StreamData)PackageCodec.deserialize(payload, StreamData.class);
      StreamInfo streamInfo = streamData.info;
      SdkLog.log("接收到的服务器的文件消息:StreamInfo{type=" + streamInfo.type + ", packSeq=" + streamInfo.packSeq + ", length=" + streamInfo.length + ", packNum=" + streamInfo.packNum + ", flags=" + streamInfo.flags + ", fileUrl='" + streamInfo.fileUrl + '\'' + ", fileKey='" + streamInfo.fileKey + '\'' + '}');
      STMTYPE streamType = streamInfo.type;
      // The file name is type_msgId_groupId_fromUuid_receiverId.type, with the ids in hex. For
      // example, msgId 255 and groupId 16 give the segments "ff" and "10".
      StringBuilder nameBuilder = new StringBuilder();
      nameBuilder.append(streamType);
      nameBuilder.append("_").append(Long.toHexString(msgId));
      nameBuilder.append("_").append(Long.toHexString(groupId));
      nameBuilder.append("_").append(Long.toHexString(fromUuid));
      nameBuilder.append("_").append(Long.toHexString(receiverId));
      nameBuilder.append(".").append(streamType);
      String fileName;
      // Names of 127 characters or more keep only their last 127 characters, so the leading type
      // and msgId may be cut while the extension survives.
      if (nameBuilder.length() >= 127) {
         fileName = nameBuilder.substring(nameBuilder.length() - 127, nameBuilder.length());
      } else {
         fileName = nameBuilder.toString();
      }

      // Files are grouped under a directory named by the raw recipient uuid in decimal. PTT
      // streams instead go to the Audio directory, named only by msgId, with no extension.
      String filePath = Config.downloadDir + "/" + toUuid + "/" + fileName;
      if (streamType == STMTYPE.STREAMPTT) {
         filePath = Config.downloadDir + "/Audio/" + msgId;
      }

      // A file already on disk at the final path means this message was already assembled, so the
      // packet is ignored and no listener is called.
      if(new File(filePath).exists()) {
         return;
      }

      short packSeq = streamInfo.packSeq;
      List listeners = this.callbackManager.fileMessageListeners;
      int index;
      if(packSeq != 0) {
         byte[] targetBytes = streamData.data;
         final short maxPack = streamInfo.packNum;
         final String fileUrl = streamInfo.fileUrl;
         // Each chunk goes to its own temp file next to the target, for example a path ending in
         // "_3.temp" for packSeq 3. Chunks can therefore arrive in any order, and a repeated chunk
         // overwrites its own file.
         File file = new File(filePath + '_' + packSeq + ".temp");
         boolean finish = true;
         RandomAccessFile raf = null;
         try {
            FileUtils.createFile(file.getAbsolutePath());
            // The "rwd" mode makes each write reach the storage device synchronously, so the chunk
            // is on disk before the completeness scan below looks for it.
            raf = new RandomAccessFile(file, "rwd");
            raf.write(targetBytes);
            raf.close();
            for(OnFileMessageListener listener : (List<OnFileMessageListener>) listeners) {
               // Progress is the share of this chunk's sequence number in packNum, truncated to an
               // int. For example, chunk 3 of 4 reports 75. It reflects the chunk's position, not
               // how many chunks have arrived.
               listener.processMessageProgress(msgId, (int)((float)packSeq / (float)maxPack * 100.0F));
            }
            // all parts must be present before they are merged
            for(index = 1; index <= maxPack; ++index) {
                file = new File(filePath + '_' + index + ".temp");
                if(!file.exists()) {
                    finish = false;
                    break;
                }
            }

            // Some chunk is still missing, so the temp files are left for later packets. Whichever
            // packet completes the set does the merge and the finished callback.
            if(!finish)
                return;

            // Merges the chunks in sequence order 1 to packNum into the final file by appending
            // each temp file in turn from the start of the file.
            raf = new RandomAccessFile(filePath, "rwd");
            for(index = 1; index <= maxPack; ++index) {
                FileInputStream fis = null;
                file = new File(filePath + '_' + index + ".temp");
                try {
                    fis = new FileInputStream(file);

                    // Copies through a 512-byte buffer, writing only the count each read returns,
                    // so a short last read does not pad the output.
                    byte[] temp = new byte[512];
                    int count = 0;
                    while ((count = fis.read(temp)) != -1) {
                        raf.write(temp, 0, count);
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                    // Deletes the temp file in finally, so a chunk is removed even when copying it
                    // throws. The result is only logged.
                    boolean canDel = file.delete();
                    SdkLog.log(file + " to delete():" + canDel);
                }
            }

            for(OnFileMessageListener listener : (List<OnFileMessageListener>) listeners) {
                listener.processMessageFinished(msgId, filePath, fileUrl);
            }
         } catch (IOException e) {
            for(OnFileMessageListener listener : (List<OnFileMessageListener>) listeners) {
               listener.processMessageFailed(msgId);
            }
         } finally {
            if(raf != null)
                raf.close();
         }
      } else {
         // A packSeq of 0 carries no file bytes here. Listeners get the routing metadata and the
         // stream type only.
         for(final OnFileMessageListener messageListener : (List<OnFileMessageListener>)listeners) {
            messageListener.processMessage(msgId, groupId, fromUuid, fromId, receiverId, isReply, isAnnouncement, streamType, sendTime);
         }
      }
   }

   /**
    * Turns a group event pushed by the server into a membership or update callback. Event types
    * that are not listed are logged and dropped.
    */
   private void handleGroupMsg(long msgId, long sendTime, GroupMsg groupMsg) {
      SdkLog.log("接收到组相关消息:GroupMsg{unFrindIds=" + Arrays.toString(groupMsg.unFrindIds) + ", type=" + groupMsg.type + ", grpId=" + groupMsg.grpId + ", grpName='" + groupMsg.grpName + '\'' + ", fromId=" + groupMsg.fromId + ", toIds=" + Arrays.toString(groupMsg.toIds) + ", blakIds=" + Arrays.toString(groupMsg.blakIds) + '}');
      switch(groupMsg.type) {
      case GROUPREMOVE:
         this.callbackManager.onGroupRemoved(groupMsg.grpId);
         break;
      case GROUPMSGINVITE:
      case GROUPMSGJOIN:
         // Invitations and voluntary joins are reported through the same joined callback with the
         // affected ids in toIds.
         this.callbackManager.onGroupMembersJoined(msgId, groupMsg.grpId, groupMsg.toIds, sendTime);
         break;
      case GROUPMSGEXIT:
         // The exit callback gets a boolean that is true when fromId is positive, and false when
         // fromId is zero or negative.
         this.callbackManager.onGroupMembersExited(msgId, groupMsg.grpId, groupMsg.toIds, groupMsg.fromId > 0L, sendTime);
         break;
      case GROUPUPDATE:
      case GROUPMSGRENAME:
      case GROUPMSGCHGIMG:
         // Updates, renames and image changes all collapse into one callback carrying only the
         // group id, so the receiver must re-query for details.
         this.callbackManager.onGroupUpdated(groupMsg.grpId);
      }

   }

   /**
    * Routes friend-relation events: invites, acceptances and refusals go to separate callbacks
    * with the whole message. Other relation types are ignored.
    */
   private void handleRelationMsg(long msgId, long sendTime, RelationInfoMsg relationInfoMsg) {
      SdkLog.log("接收到好友关系链的相关消息:RelationInfoMsg{type=" + relationInfoMsg.type + ", flags=" + relationInfoMsg.flags + ", fromId=" + relationInfoMsg.fromId + ", toId=" + relationInfoMsg.toId + ", strGameId='" + relationInfoMsg.strGameId + '\'' + '}');
      switch(relationInfoMsg.type) {
      case FriendMsgInvite:
         this.callbackManager.onFriendInviteMsg(msgId, sendTime, relationInfoMsg);
         break;
      case FriendMsgAccepted:
         this.callbackManager.onFriendAcceptedMsg(msgId, sendTime, relationInfoMsg);
         break;
      case FriendMsgRefused:
         this.callbackManager.onFriendRefusedMsg(msgId, sendTime, relationInfoMsg);
      }

   }

   /**
    * Answers group requests. Each command reports null on success or the head's retString on
    * failure, and only the create, query, single-query and game-group commands read the body.
    */
   private void handleGroupPack(GroupPack groupPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      GroupHead groupHead = groupPack.head;
      SdkLog.log("接收到的服务器的组相关消息:GroupHead{grpCmd=" + groupHead.grpCmd + ", version=" + groupHead.version + ", grpId=" + groupHead.grpId + ", seqNo=" + groupHead.seqNo + ", seqCnt=" + groupHead.seqCnt + ", retCode=" + groupHead.retCode + ", retString='" + groupHead.retString + '\'' + '}');
      int retCode = groupHead.retCode;
      String retString = groupHead.retString;
      int seqNo = groupHead.seqNo;
      int seqCnt = groupHead.seqCnt;
      long grpId = groupHead.grpId;

      // Group lists can arrive in several packets, and only the packet whose seqNo equals seqCnt
      // is marked last. For example, 2 of 3 gives false and 3 of 3 gives true. Only the list query
      // passes this on.
      boolean last = seqNo == seqCnt;
      byte[] data = groupPack.data;
      switch(groupHead.grpCmd) {
      case GROUPSCCREATE:
         // The body is decoded before retCode is checked, so the group id from the body is
         // reported on failure as well as on success.
         long resultGroupId = ((SCGroupCreate)PackageCodec.deserialize(data, SCGroupCreate.class)).grpId;
         if(retCode == 0) {
            SdkLog.log("创建一个组 组id[" + resultGroupId + "]");
            this.callbackManager.onCreateGroupCallBack(resultGroupId, (String)null);
         } else {
            SdkLog.log("创建一个组失败  组id[" + resultGroupId + "]");
            this.callbackManager.onCreateGroupCallBack(resultGroupId, retString);
         }
         break;
      case GROUPSCINVITE:
         if(retCode == 0) {
            SdkLog.log("发送组邀请成功");
            this.callbackManager.onGroupInviteCallBack((String)null);
         } else {
            SdkLog.log("发送组邀请失败");
            this.callbackManager.onGroupInviteCallBack(retString);
         }
         break;
      case GROUPSCEXIT:
         if(retCode == 0) {
            SdkLog.log("退出组成功");
            this.callbackManager.onExitGroupCallBack((String)null);
         } else {
            SdkLog.log("退出组失败");
            this.callbackManager.onExitGroupCallBack(retString);
         }
         break;
      case GROUPSCQUERY:
         SCGroupQuery groupQuery = (SCGroupQuery)PackageCodec.deserialize(data, SCGroupQuery.class);
         if(retCode == 0) {
            GroupInfo[] grpInfoList = groupQuery.grpInfoList;
            SdkLog.log("获取组列表成功" + Arrays.toString(grpInfoList));
            this.callbackManager.onQueryGroupListCallBack(grpInfoList, groupQuery.md5Str, (String)null, last);
         } else {
            SdkLog.log("获取组列表失败");
            this.callbackManager.onQueryGroupListCallBack((GroupInfo[])null, (String)null, retString, last);
         }
         break;
      case GROUPSCQUERYSINGLE:
         if(retCode == 0) {
            SCGroupQuerySingle queryResult = (SCGroupQuerySingle)PackageCodec.deserialize(data, SCGroupQuerySingle.class);
            GroupInfo grpInfo = queryResult.grpInfo;
            // On success the id comes from the decoded GroupInfo. On failure it falls back to the
            // grpId in the head, because there is no info.
            callbackManager.onQueryGroupCallBack(grpInfo, queryResult.md5Str, grpInfo.grpId, (String)null);
         } else {
            this.callbackManager.onQueryGroupCallBack((GroupInfo)null, (String)null, grpId, retString);
         }
         break;
      case GROUPSCRENAME:
         if(retCode == 0) {
            SdkLog.log("更名成功！");
            this.callbackManager.onRenameGroupCallBack((String)null);
         } else {
            SdkLog.log("更名失败\t" + retString);
            this.callbackManager.onRenameGroupCallBack(retString);
         }
         break;
      case GROUPSCJOIN:
         if(retCode == 0) {
            SdkLog.log("加入组成功");
            this.callbackManager.onJoinGroupCallBack((String)null);
         } else {
            SdkLog.log("加入组失败\t" + retString);
            this.callbackManager.onJoinGroupCallBack(retString);
         }
         break;
      case GROUPSCKICK:
         if(retCode == 0) {
            SdkLog.log("踢人成功！");
            this.callbackManager.onKickMemberCallBack((String)null);
         } else {
            SdkLog.log("踢人失败\t" + retString);
            this.callbackManager.onKickMemberCallBack(retString);
         }
         break;
      case GROUPSCCHGIMG:
         if(retCode == 0) {
            SdkLog.log("组头像更改成功！");
            this.callbackManager.onChangeGroupImageCallBack((String)null);
         } else {
            SdkLog.log("组头像更改失败\t" + retString);
            this.callbackManager.onChangeGroupImageCallBack(retString);
         }
         break;
      case GROUPSCQUERYGAMEMUTI:
         // Reuses the variable declared in the create case, which is legal because all cases share
         // one switch scope. The body is again decoded before retCode is checked.
         resultGroupId = ((SCGroupQueryGameMuti)PackageCodec.deserialize(data, SCGroupQueryGameMuti.class)).grpId;
         if(retCode == 0) {
            SdkLog.log("查询某个游戏下的超级组成功！" + resultGroupId);
            this.callbackManager.onQueryGameSuperGroupCallBack(resultGroupId, (String)null);
         } else {
            SdkLog.log("查询某个游戏下的超级组失败\t" + retString);
            this.callbackManager.onQueryGameSuperGroupCallBack(resultGroupId, retString);
         }
         break;
      }

   }

   /**
    * Answers registration-service lookups. On failure each callback gets 0 or a null array
    * together with retStr, so a 0 id means the failure is in retStr.
    */
   private void handleRegPack(RegPack regPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      RegHead regHead = regPack.head;
      SdkLog.log("RegHead [command=" + regHead.command + ", version=" + regHead.version + ", retCode=" + regHead.retCode + ", retStr=" + regHead.retStr + ", flags=" + regHead.flags + ']');
      int retCode = regHead.retCode;
      String retStr = regHead.retStr;
      byte[] data = regPack.data;
      switch(regHead.command) {
      case REGSCGETCTALKINNERID:
         if(retCode == 0) {
            GetCTalkInnerIDRsp getCTalkInnerIDRsp = (GetCTalkInnerIDRsp)PackageCodec.deserialize(data, GetCTalkInnerIDRsp.class);
            SdkLog.log("获取用户内置ID成功!GetCTalkInnerIDRsp{innerID=" + getCTalkInnerIDRsp.innerID + ", reserve=" + Arrays.toString(getCTalkInnerIDRsp.reserve) + '}');
            this.callbackManager.onGetInnerIdCallBack(getCTalkInnerIDRsp.innerID, null);
         } else {
            SdkLog.log("获取用户内置ID失败!");
            this.callbackManager.onGetInnerIdCallBack(0L, retStr);
         }
         break;
      case REGSCGETCTALKLOGINUUID:
         if(retCode == 0) {
            SdkLog.log("获取用户登录CTALK的uuid成功!");
            GetCTalkLoginIDRsp getCTalkLoginIDRsp = (GetCTalkLoginIDRsp)PackageCodec.deserialize(data, GetCTalkLoginIDRsp.class);
            this.callbackManager.onGetLoginUuidCallBack(getCTalkLoginIDRsp.loginUUID, null);
         } else {
            SdkLog.log("获取用户登录CTALK的uuid失败!");
            this.callbackManager.onGetLoginUuidCallBack(0L, retStr);
         }
         break;
      case REGSCBATCHGETINNERIDS:
         if(retCode == 0) {
            SdkLog.log("获取批量内置ID成功!");
            GetBatchInnerIDsInfoResp getBatchInnerIDsInfoResp = (GetBatchInnerIDsInfoResp)PackageCodec.deserialize(data, GetBatchInnerIDsInfoResp.class);
            this.callbackManager.onGetBatchInnerIdsCallBack(getBatchInnerIDsInfoResp.IdSeq, null);
         } else {
            SdkLog.log("获取批量内置ID失败!");
            this.callbackManager.onGetBatchInnerIdsCallBack((long[])null, retStr);
         }
      }
   }

   /**
    * Unpacks a pushed message, derives the routing fields once, and dispatches on the message
    * type. Types that are not listed are logged and dropped.
    */
   private void handlePushMsg(SCPushMsg scPushMsg) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      MsgInfo msgInfo = scPushMsg.info;
      SdkLog.log("接收到的服务器的推送消息:MsgInfo{type=" + msgInfo.type + ", msgId=" + msgInfo.msgId + ", sendTime=" + msgInfo.sendTime + ", fromId=IdInfo{uuid=" + msgInfo.fromId.uuid + ", type=" + msgInfo.fromId.type + ", id='" + msgInfo.fromId.id + '\'' + '}' + ", toId=IdInfo{uuid=" + msgInfo.toId.uuid + ", type=" + msgInfo.toId.type + ", id='" + msgInfo.toId.id + '\'' + '}' + ", groupId=" + msgInfo.groupId + ", msgFlags=" + msgInfo.msgFlags + ", expireTimeLen=" + msgInfo.expireTimeLen + '}');
      MSGTYPE msgType = msgInfo.type;
      int msgFlags = msgInfo.msgFlags;
      long groupId = msgInfo.groupId;
      IdInfo idInfo = msgInfo.fromId;
      long fromUuid = idInfo.uuid;
      long toUuid;
      // The recipient is treated as a uuid only when its id text is exactly the decimal form of
      // its uuid. For example, id "1001" with uuid 1001 gives 1001, while any other id text gives
      // 0.
      if(msgInfo.toId.id.equals(String.valueOf(msgInfo.toId.uuid))) {
         toUuid = msgInfo.toId.uuid;
      } else {
         toUuid = 0L;
      }

      long msgId = msgInfo.msgId;
      // The server sends seconds, and callbacks receive milliseconds. For example, 12 becomes
      // 12000.
      long sendTime = 1000L * msgInfo.sendTime;
      byte[] data = scPushMsg.data;
      boolean isAnnouncement;
      // Only announcement messages set this flag. It is passed along with text and stream
      // messages, where it is therefore always false.
      if(msgType == MSGTYPE.MSGANCENTF) {
         isAnnouncement = true;
      } else {
         isAnnouncement = false;
      }

      boolean isReply;
      // A message counts as a reply only when MsgInfoFlag maps the whole msgFlags value to
      // MSG_REPLY, not when some reply bit is merely present.
      if(MsgInfoFlag.createMsgInfoFlag(msgFlags) == MsgInfoFlag.MSG_REPLY) {
         isReply = true;
      } else {
         isReply = false;
      }

      switch(msgType) {
      case MSGSTRING:
         // Text bodies are decoded as UTF-8 bytes, with no further framing.
         String msg = new String(data, "UTF-8");
         SdkLog.log("用户[" + fromUuid + "]发来消息\t消息:" + msg);
         this.callbackManager.onTextMessage(msg, msgId, groupId, fromUuid, idInfo.id, toUuid, isReply, isAnnouncement, sendTime, false);
         break;
      case MSGSTREAM:
         // The raw recipient uuid names the download directory, while the filtered toUuid, which
         // may be 0, is passed on as the receiver id.
         handleStreamMsg(msgInfo.toId.uuid, msgId, groupId, fromUuid, idInfo.id, toUuid, isReply, isAnnouncement, sendTime, data);
         break;
      case MSGGRPNTF:
         handleGroupMsg(msgId, sendTime, (GroupMsg)PackageCodec.deserialize(data, GroupMsg.class));
         break;
      case MSGSYSNTF:
         TeleTextData teleTextData = (TeleTextData)PackageCodec.deserialize(data, TeleTextData.class);
         SdkLog.log("接收到的服务器[系统通知消息] TeleTextData{title='" + teleTextData.title + '\'' + ", picUrl='" + teleTextData.picUrl + '\'' + ", textData='" + teleTextData.text + '\'' + '}');
         this.callbackManager.onSystemNotice(msgId, teleTextData.title, teleTextData.text, teleTextData.picUrl, sendTime);
         break;
      case MSGDNMCNTF:
         this.callbackManager.onDynamicNotice(sendTime);
         break;
      case MSGNETFRIENDNTF:
         this.handleRelationMsg(msgId, sendTime, (RelationInfoMsg)PackageCodec.deserialize(data, RelationInfoMsg.class));
         break;
      case MSGANCENTF:
         TeleTextData teleTextData1 = (TeleTextData)PackageCodec.deserialize(data, TeleTextData.class);
         SdkLog.log("接收到的服务器[公告消息]" + groupId + "|" + fromUuid + " TeleTextData{title='" + teleTextData1.title + '\'' + ", picUrl='" + teleTextData1.picUrl + '\'' + ", textData='" + teleTextData1.text + '\'' + '}');
         this.callbackManager.onAnnouncement(msgId, groupId, fromUuid, teleTextData1.title, teleTextData1.text, teleTextData1.picUrl, sendTime);
         break;
      case MSGMGKEXPR:
         MgkExprInfo mgkExprInfo = (MgkExprInfo)PackageCodec.deserialize(data, MgkExprInfo.class);
         SdkLog.log("接收到" + groupId + "|" + fromUuid + "发给" + toUuid + "的魔法表情>>key:" + mgkExprInfo.fileKey + "url:" + mgkExprInfo.fileUrl);
         // Magic expressions reuse the text callback, with the file URL as the text and the final
         // flag set to true so that receivers can tell them from plain text.
         this.callbackManager.onTextMessage(mgkExprInfo.fileUrl, msgId, groupId, fromUuid, idInfo.id, toUuid, isReply, isAnnouncement, sendTime, true);
         break;
      case MSGUISNTF:
         SdkLog.log("接收到好友[" + fromUuid + "]资料变更的消息");
         if(this.callbackManager != null) {
            this.callbackManager.onUserInfoChanged(fromUuid);
         }
      }

   }

   /**
    * Decodes one framed packet body and dispatches on its command. A buffer that PackageCodec
    * cannot turn into a package is silently skipped, and so is a package with a null command.
    */
   private void handlePackage(ByteBuffer byteBuffer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      ZXIN.Package pkg = PackageCodec.decodePackage(byteBuffer);
      if(pkg != null) {
         SdkLog.log("接收到的服务器的消息:Package{uuid=" + pkg.uuid + ", seqNo=" + pkg.seqNo + ", command=" + pkg.command + ", encodeType=" + pkg.encodeType + '}');
         byte encodeType = pkg.encodeType;
         byte[] rawBytes = pkg.head;
         byte[] key;
         // Selects the key by encodeType: 2 uses the per-session key, 1 uses the configured key,
         // and any other value means the parts are not encrypted.
         if(encodeType == 2) {
            key = this.session.sessionKey;
         } else if(encodeType == 1) {
            key = Config.key;
         } else {
            key = null;
         }

         Header header;
         if(key != null && rawBytes != null) {
            // The header and body are decrypted separately with the same key, and each is
            // decrypted only when it is present.
            header = (Header)PackageCodec.deserialize(CryptJni.decryptV2(key, rawBytes, rawBytes.length), Header.class);
         } else {
            header = (Header)PackageCodec.deserialize(rawBytes, Header.class);
         }

         rawBytes = pkg.body;
         if(key != null && rawBytes != null) {
            rawBytes = CryptJni.decryptV2(key, rawBytes, rawBytes.length);
         }

         int retCode = header.retCode;
         String retStr = header.retStr;
         SCLogin login = null;
         if(pkg.command != null) {
            long serverTime = 0L;
            switch(pkg.command) {
            case CMDSCLogin:
               // The login body is decoded only on success. On failure the callback gets a null
               // login together with retStr.
               if(retCode == 0) {
                  login = (SCLogin)PackageCodec.deserialize(rawBytes, SCLogin.class);
               }

               // Header time is in seconds and is scaled to milliseconds for the callback. For
               // example, 5 becomes 5000.
               serverTime = header.currTime * 1000L;
               this.callbackManager.onLoginCallBack(login, retStr, serverTime);
               break;
            case CMDSCSendMsg:
               // The body is decoded on both outcomes because the message id is needed to match
               // the result to the pending send.
               SCSendMsg sendMsg = (SCSendMsg)PackageCodec.deserialize(rawBytes, SCSendMsg.class);
               SdkLog.log("消息ID:[" + sendMsg.msgId + "]发送成功!!!");
               if(retCode == 0) {
                  this.callbackManager.onSendMessageCallBack(sendMsg.msgId, (String)null, header.currTime * 1000L);
               } else {
                  this.callbackManager.onSendMessageCallBack(sendMsg.msgId, retStr, 1000L * header.currTime);
               }
               break;
            case CMDSCPushMsg:
               handlePushMsg((SCPushMsg) PackageCodec.deserialize(rawBytes, SCPushMsg.class));
               break;
            case CMDSCFriendListOp:
               handleRelationListPack((RelationListOpPack) PackageCodec.deserialize(rawBytes, RelationListOpPack.class));
               break;
            case CMDSCSearchOp:
               handleSearchPack((SearchPack) PackageCodec.deserialize(rawBytes, SearchPack.class));
               break;
            case CMDSCUserInfoOp:
               handleUserInfoPack((UserInfoOpPack)PackageCodec.deserialize(rawBytes, UserInfoOpPack.class));
               break;
            case CMDSCGroupOp:
               this.handleGroupPack((GroupPack)PackageCodec.deserialize(rawBytes, GroupPack.class));
               break;
            case CMDSCGameDataOp:
                handleGameDataPack((GameDataPack) PackageCodec.deserialize(rawBytes, GameDataPack.class));
                break;
            case CMDCSAckMsg:
               SdkLog.log("接收到CMDCSAckMsg包转发给服务器...");
               // Sends the received packet back under the same framing run expects: a -1 marker,
               // then length plus 4, then the whole body. For example, a 100-byte body produces a
               // 108-byte buffer with the value 104 in its length field.
               int limit = byteBuffer.limit();
               ByteBuffer ackBuffer = ByteBuffer.allocate(8 + limit);
               ackBuffer.putInt(-1);
               ackBuffer.putInt(limit + 4);
               ackBuffer.put(byteBuffer.array());
               ackBuffer.flip();
               this.session.send(ackBuffer, pkg, null);
               break;
            case CMDSCSysError:
               // A system error ends the receive loop and marks the stop as a system error.
               this.running = false;
               this.sysErrorFlag = true;
               break;
            case CMDSCKeyError:
               // A key error also ends the loop but leaves sysErrorFlag unchanged.
               this.running = false;
               break;
            case CMDSCReLogin:
               // A relogin request is handled like a system error: the loop stops and sysErrorFlag
               // is set.
               this.running = false;
               this.sysErrorFlag = true;
               break;
            case CMDSCRegLogin:
               this.handleRegPack((RegPack)PackageCodec.deserialize(rawBytes, RegPack.class));
            }
         }
      }

   }

   /**
    * Only requests the stop. The loop exits after the read that readFully is waiting on returns,
    * and run then closes the channel.
    */
   public void stop() {
      this.running = false;
   }

   /**
    * Answers game-data requests. The two rank-list commands decode the body before retCode is
    * checked, and report a null list and a rank of 0 on failure.
    */
   public void handleGameDataPack(GameDataPack gameDataPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      GameDataOpHead gameHead = gameDataPack.head;
      SdkLog.log("接收到的服务器的游戏数据相关消息:GameDataOpHead [gameCmd=" + gameHead.gameCmd + ", gameId=" + gameHead.gameId + ", version=" + gameHead.version + ", retCode=" + gameHead.retCode + ", retString=" + gameHead.retString + ']');
      int retCode = gameHead.retCode;
      String retString = gameHead.retString;
      byte[] pkgData = gameDataPack.data;
      String gameId = gameHead.gameId;
      switch(gameHead.gameCmd) {
      case GDSCUPDATEGAMEDATA:
         if(retCode == 0) {
            SdkLog.log("更新用户游戏信息成功！");
            this.callbackManager.onUpdateGameDataCallBack((String)null);
         } else {
            SdkLog.log("更新用户游戏信息失败！");
            this.callbackManager.onUpdateGameDataCallBack(retString);
         }
         break;
      case GDSCGETFRDRANKLIST:
         SCGetRankList scGetRankList = (SCGetRankList)PackageCodec.deserialize(pkgData, SCGetRankList.class);
         if(retCode == 0) {
            SdkLog.log("获取好友排行成功！");
            UserGameDetailData[] userData = scGetRankList.userDataSeq;
            long selfRank = scGetRankList.selfRank;
            this.callbackManager.onFriendRankListCallBack(userData, selfRank, (String)null);
         } else {
            SdkLog.log("获取好友排行失败！");
            this.callbackManager.onFriendRankListCallBack((UserGameDetailData[])null, 0, retString);
         }
         break;
      case GDSCGETGAMERANKLIST:
         SCGetGameRankList scGetGameRankList = (SCGetGameRankList)PackageCodec.deserialize(pkgData, SCGetGameRankList.class);
         if(retCode == 0) {
            SdkLog.log("获取全服排行成功！");
            UserGameDetailData[] gameData = scGetGameRankList.userDataSeq;
            long selfRank = scGetGameRankList.selfRank;
            this.callbackManager.onGameRankListCallBack(gameData, selfRank, (String)null);
         } else {
            SdkLog.log("获取全服排行失败！");
            this.callbackManager.onGameRankListCallBack((UserGameDetailData[]) null, 0, retString);
         }
         break;
      case GDSCRCMDFRD:
         // The same response feeds two callbacks: an empty gameId routes the result to the
         // platform-wide callback, and any other gameId routes it to the same-game callback.
         boolean equalsGame = gameId.equals("");
         if(retCode == 0) {
            SCGetRCMDFrd rcmdFrd = (SCGetRCMDFrd)PackageCodec.deserialize(pkgData, SCGetRCMDFrd.class);
            UserGameDetailData[] userGame = rcmdFrd.userDataSeq;
            if(equalsGame){
               SdkLog.log("获取全平台玩家成功！" + rcmdFrd);
               this.callbackManager.onPlatformPlayersCallBack(userGame, (String)null);
            }else{
               SdkLog.log("获取同游戏玩家成功！" + rcmdFrd);
               this.callbackManager.onSameGamePlayersCallBack(userGame, (String)null);
            }
         } else {
            if(equalsGame){
               SdkLog.log("获取全平台玩家失败！");
               this.callbackManager.onPlatformPlayersCallBack((UserGameDetailData[])null, retString);
            }else{
               SdkLog.log("获取同游戏玩家失败！");
               this.callbackManager.onSameGamePlayersCallBack((UserGameDetailData[])null, retString);
            }
         }
         break;
      default:
         break;
      }
   }

   /**
    * Answers friend-list operations. Only the list query and the recommendation query read the
    * body, and every other command reports null or retStr.
    */
   public void handleRelationListPack(RelationListOpPack relationListOpPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      RelationListOpHead relationHead = relationListOpPack.head;
      SdkLog.log("接收到的服务器的好友相关消息:RelationListOpHead [command=" + relationHead.command + ", version=" + relationHead.version + ", retCode=" + relationHead.retCode + ", retStr=" + relationHead.retStr +  ", msgSrcFlags=" + relationHead.msgSrcFlags + ", flags=" + relationHead.flags + ']');
      int retCode = relationHead.retCode;
      String retStr = relationHead.retStr;
      byte[] data;
      switch(relationHead.command) {
      case CMDSCQueryRelationList:
         data = relationListOpPack.data;
         if(retCode == 0) {
            SdkLog.log("查询好友列表信息成功！");
            SCRelationListQuery queryInfos = (SCRelationListQuery)PackageCodec.deserialize(data, SCRelationListQuery.class);
            this.callbackManager.onQueryRelationListCallBack(queryInfos.blackList, queryInfos.FriendSeq, queryInfos.GroupSeq, (String)null);
         } else {
            SdkLog.log("查询好友列表信息失败\t" + retStr);
            // On failure all three lists are null, so receivers must check the error before
            // reading any of them.
            this.callbackManager.onQueryRelationListCallBack(null, null, null, retStr);
         }
         break;
      case CMDSCDelFromBlackList:
         if(retCode == 0) {
            SdkLog.log("从黑名单中删除好友成功！");
            this.callbackManager.onRemoveFromBlackListCallBack((String)null);
         } else {
            SdkLog.log("从黑名单中删除好友失败\t" + retStr);
            this.callbackManager.onRemoveFromBlackListCallBack(retStr);
         }
         break;
      case CMDSCDelFriend:
         if(retCode == 0) {
            SdkLog.log("删除好友成功！");
            this.callbackManager.onDeleteFriendCallBack((String)null);
         } else {
            SdkLog.log("删除好友失败\t" + retStr);
            this.callbackManager.onDeleteFriendCallBack(retStr);
         }
         break;
      case CMDSCInviteFriend:
         if(retCode == 0) {
            SdkLog.log("邀请好友成功！");
            this.callbackManager.onInviteFriendCallBack((String)null);
         } else {
            SdkLog.log("邀请好友失败\t" + retStr);
            this.callbackManager.onInviteFriendCallBack(retStr);
         }
         break;
      case CMDSCDoAddFriend:
         if(retCode == 0) {
            SdkLog.log("添加好友成功！");
            this.callbackManager.onAddFriendCallBack((String)null);
         } else {
            SdkLog.log("添加好友失败\t" + retStr);
            this.callbackManager.onAddFriendCallBack(retStr);
         }
         break;
      case CMDSCAdd2BlackList:
         if(retCode == 0) {
            SdkLog.log("添加好友到黑名单成功！");
            this.callbackManager.onAddToBlackListCallBack((String)null);
         } else {
            SdkLog.log("添加好友到黑名单失败\t" + retStr);
            this.callbackManager.onAddToBlackListCallBack(retStr);
         }
         break;
      case CMDSCRefuseFriend:
         if(retCode == 0) {
            SdkLog.log("拒绝添加好友成功！");
            this.callbackManager.onRefuseFriendCallBack((String)null);
         } else {
            SdkLog.log("拒绝添加好友失败\t" + retStr);
            this.callbackManager.onRefuseFriendCallBack(retStr);
         }
         break;
      case CMDSCGetRecmdFrdInfo:
         if(retCode == 0) {
            SdkLog.log("推荐好友获取成功！");
            SCGetRecmdFrdRsp recmdFriend = (SCGetRecmdFrdRsp)PackageCodec.deserialize(relationListOpPack.data, SCGetRecmdFrdRsp.class);
            this.callbackManager.onRecommendFriendsCallBack(recmdFriend.infos, (String)null);
         } else {
            SdkLog.log("推荐好友获取失败\t" + retStr);
            this.callbackManager.onRecommendFriendsCallBack((UserInfo[])null, retStr);
         }
         break;
      }
   }

   /**
    * Answers user searches. Only the nickname search is handled, and it turns the returned id
    * strings into numbers.
    */
   public void handleSearchPack(SearchPack searchPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      SearchHead searchHead = searchPack.head;
      SdkLog.log("接收到的服务器的搜索用户相关消息:SearchHead{cmd=" + searchHead.cmd + ", retCode=" + searchHead.retCode + ", retStr='" + searchHead.retStr + '\'' + '}');
      byte[] data;
      switch(searchHead.cmd) {
      case SCSEARCHUSERNICKNAME:
         if(searchHead.retCode == 0) {
            data = searchPack.data;
            int i = 0;
            SCSearchUsrNickName searchResult = (SCSearchUsrNickName)PackageCodec.deserialize(data, SCSearchUsrNickName.class);
            int count;
            // A missing id list on success gives an empty array, not null. Null is passed only on
            // failure.
            if(searchResult.userIds == null) {
               count = 0;
            } else {
               count = searchResult.userIds.length;
            }

            long[] userIds = new long[count];
            SdkLog.log("接收到的服务器的搜索用户成功相关消息:" + count + "条。" + Arrays.toString(searchResult.userIds));

            // Ids that StringUtils.isNumeric rejects keep their position as 0. For example,
            // ["12","abc"] becomes [12, 0].
            for(i = 0; i < count; ++i) {
               String idText = searchResult.userIds[i];
               if(StringUtils.isNumeric(idText)) {
                  userIds[i] = Long.parseLong(idText);
               } else {
                  userIds[i] = 0L;
               }
            }

            this.callbackManager.onSearchUserCallBack(userIds, (String)null);
         } else {
            this.callbackManager.onSearchUserCallBack((long[])null, searchHead.retStr);
         }
      }
   }

   /**
    * Answers user-info requests. Selection passes the decoded user array or null with retStr, and
    * update passes only null or retStr.
    */
   public void handleUserInfoPack(UserInfoOpPack userInfoOpPack) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      UserInfoOpHead userInfoOpHead = userInfoOpPack.head;
      SdkLog.log("接收到的服务器的用户资料相关消息:UserInfoOpHead{cmd=" + userInfoOpHead.cmd + ", version=" + userInfoOpHead.version + ", seqNo=" + userInfoOpHead.seqNo + ", seqCnt=" + userInfoOpHead.seqCnt + ", retCode=" + userInfoOpHead.retCode + ", retStr='" + userInfoOpHead.retStr + '\'' + '}');
      int retCode = userInfoOpHead.retCode;
      String retStr = userInfoOpHead.retStr;
      byte[] pkgData = userInfoOpPack.data;
      switch(userInfoOpHead.cmd) {
      case UISSCSELECTUSERINFO:
         if(retCode == 0) {
            SdkLog.log("查询用户资料成功！");
            SCSelectUserInfo selectResult = (SCSelectUserInfo)PackageCodec.deserialize(pkgData, SCSelectUserInfo.class);
            this.callbackManager.onQueryUserInfoCallBack(selectResult.userInfos, (String)null);
         } else {
            SdkLog.log("查询用户资料失败\t" + retStr);
            this.callbackManager.onQueryUserInfoCallBack((UserInfo[])null, retStr);
         }
         break;
      case UISSCUPDATEUSERINFO:
         if(retCode == 0) {
            SdkLog.log("更新用户资料成功！");
            this.callbackManager.onUpdateUserInfoCallBack((String)null);
         } else {
            SdkLog.log("更新用户资料失败\t" + retStr);
            this.callbackManager.onUpdateUserInfoCallBack(retStr);
         }
         break;
      }
   }

   /**
    * Needed before any packet with encodeType 2 or an ack command arrives, because handlePackage
    * reads the session key and sends the ack through it.
    */
   public void setSession(ChatClient session) {
      this.session = session;
   }

   public void setSelector(Selector selector) {
      this.selector = selector;
   }

   /**
    * run reads only from this channel and closes it on exit, so it must be set before the thread
    * starts.
    */
   public void setChannel(SocketChannel channel) {
      this.channel = channel;
   }

   /**
    * Receive loop. Each frame is a 4-byte -1 marker, a 4-byte length that counts itself, and then
    * the body. The loop ends on end of stream or when running is cleared, and always closes the
    * channel.
    */
   @Override
   public void run() {
      // Setting running here re-arms a receiver that stop or an error command had cleared, so a
      // stop that happens before run starts is overridden.
      this.running = true;
      // One 4-byte buffer is reused for both the marker and the length. readFully clears it before
      // each fill.
      ByteBuffer buffer = ByteBuffer.allocate(4);

      try {
         while(this.readFully(this.channel, buffer) != -1) {
            try {
               buffer.position(0);
               int marker = buffer.getInt();
               String message;
               // each packet starts with a -1 marker followed by its length
               if(marker == -1) {
                  if(this.readFully(this.channel, buffer) == -1) {
                     break;
                  }

                  // The length field includes its own 4 bytes. For example, a value of 104 means a
                  // 100-byte body follows.
                  int length = buffer.getInt() - 4;
                  // For a non-positive length nothing more is read, and the next four bytes are
                  // taken as a new marker.
                  if(length > 0) {
                     ByteBuffer packetBuffer = ByteBuffer.allocate(length);
                     if(this.readFully(this.channel, packetBuffer) == -1) {
                        break;
                     }

                     this.handlePackage(packetBuffer);
                     packetBuffer.clear();
                  } else {
                     message = "buffer长度不正确\t" + length;
                     SdkLog.log(message);
                  }
               } else {
                  // Without the marker the four bytes are only logged, and the loop reads the next
                  // four bytes as a marker, with no search for the next frame.
                  message = "读取占位符失败:" + marker;
                  SdkLog.log(message);
               }
            } catch (ClosedChannelException e) {
               SdkLog.log("接收消息过程中出错:" + e.getMessage());
               // Channel errors clear running, so the next readFully returns -1 after its read, or
               // it throws to the outer handler, and the loop ends.
               this.running = false;
            } catch (IOException e) {
               SdkLog.log("接收消息过程中出错:" + e.getMessage());
               this.running = false;
            } catch (Exception e) {
               // Any other failure, such as a decode or callback error, drops only the current
               // packet and keeps the loop running.
               SdkLog.log("在接收消息的线程中发生错误:" + e.getMessage() + "接收消息会继续运行....");
            }
            buffer.clear();
         }
      } catch (Exception e) {
         SdkLog.log("接收消息失败" + e.getMessage());
      } finally {
         try {
            this.running = false;
            buffer.clear();
            // The channel is closed on every exit path, whether end of stream, stop, or error, so
            // this receiver cannot be reused on the same channel.
            if(this.channel != null && this.channel.isOpen()) {
               this.channel.close();
            }
         } catch (Exception e) {
            SdkLog.log(e.toString());
         }
      }

      SdkLog.log("接收消息的线程停止...");
   }
}
