/*
 * Exposes a chat client's operations (login, CTalk ID lookups, user, group, friend, ranking and
 * message requests, listener registration) as methods on one ChatManager object. Most request
 * methods describe their work as up to four Invocation objects: an optional preAction that
 * registers the caller's callback on messageCallBackManager, the mainAction naming a method on
 * clientSendManager, a failAction aimed at the callback's failure method, and an unregisterAction.
 * doActionInternal hands these to an ActionRunnable, or, when checkClientConnect is false, first
 * logs in again from the stored credential fields and passes the runnable to the login listener.
 * Host, port and idType are static, so they are shared by every instance and read whenever a
 * connect starts.
 */
package com.alnevio.correspondence;

import ZXIN.GetInnerIDsInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.STMTYPE;
import ZXIN.TerminalInfo;
import ZXIN.UserGameDetailData;

import com.alnevio.correspondence.config.Config;
import com.alnevio.correspondence.client.ChatClient;
import com.alnevio.correspondence.client.MessageCallBackManager;
import com.alnevio.correspondence.client.SocketClient;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnActionLoginListener;
import com.alnevio.correspondence.interfaces.OnDisConnectionListener;
import com.alnevio.correspondence.interfaces.OnFileMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendInfoUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnFriendMessageListener;
import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGetRankAndFriendListListener;
import com.alnevio.correspondence.interfaces.OnGetRecommendFriendsListener;
import com.alnevio.correspondence.interfaces.OnGetUserAllFriendsListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnGroupMoveMessageListener;
import com.alnevio.correspondence.interfaces.OnGroupUpdateMessageListener;
import com.alnevio.correspondence.interfaces.OnInviteMessageListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnMessageListener;
import com.alnevio.correspondence.interfaces.OnNewDynamicStateMessageListener;
import com.alnevio.correspondence.interfaces.OnNoticeMessageListener;
import com.alnevio.correspondence.interfaces.OnSearchUserNameListener;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.interfaces.OnSystemMessageListener;
import com.alnevio.correspondence.invoke.Invocation;
import com.alnevio.correspondence.utils.SdkLog;
import com.alnevio.correspondence.utils.Utils;

import java.util.Arrays;
import java.util.Map;

/**
 * Holds one connection and its send and callback managers, and keeps the credentials that
 * doActionInternal reuses to log in again when a request finds the connection down. The public
 * methods return nothing about the server's answer; results arrive only through the listener
 * passed in, and only if the registration preAction was built, which needs a non-null listener.
 */
public class ChatManager {

	/**
	 * 消息客户端连接
	 */
	SocketClient client;
	/**
	 * 消息发送管理器
	 */
	ChatClient clientSendManager;
	/**
	 * Stored by setOnActionLoginListener and otherwise untouched in this class.
	 */
	OnActionLoginListener actionLoginListener;
	/**
	 * Stays null until something assigns it; while null, doActionInternal rejects every request
	 * through its failAction, and most register and unregister methods do nothing.
	 */
	MessageCallBackManager messageCallBackManager;
	/**
	 * Together with the fields below, supplies the arguments of the automatic re-login in
	 * doActionInternal; login itself does not write them here, it passes its own arguments to
	 * LoginConnectListener.
	 */
	String token;
	String account;
	String password;
	long loginName;
	/**
	 * One of three conditions of checkClientConnect; reset and login both clear it, so a live
	 * socket alone never counts as connected.
	 */
	boolean clientConnected = false;
	byte[] keyBytes;

	TerminalInfo terminalInfo;

	/**
	 * Static, so setIDTYPE on any instance changes the value seen by all of them.
	 */
	public static IDTYPE idType = IDTYPE.IDNA; // 默认ID类型

	/**
	 * 1.是否打印SDK的调试日志
	 * 
	 * @param debugLog
	 */
	public void setDebugLog(boolean debugLog) {
		// Config fields are static, so this switch and the host, port and path setters below act
		// process-wide, not per manager.
		Config.debugLog = debugLog;
	}

	/**
	 * 设置是否为测试模式
	 */
	public void setDebug(boolean isDebug) {
		// Calling this after setServerHostPort overwrites the custom host and port, so a custom
		// server must be set after choosing the mode.
		Config.debug = isDebug;
		if (Config.debug) {
			// In test mode the host is a fixed literal while the port comes from
			// Config.port_debug; only release mode takes both from Config.
			Config.host = "10.0.1.10";
			Config.port = Config.port_debug;
		} else {
			Config.host = Config.host_release;
			Config.port = Config.port_release;
		}
	}

	/**
	 * Takes effect at the next connect, since login and the CTalk lookups read Config.host and
	 * Config.port only when they connect.
	 */
	public void setServerHostPort(String host, int port) {
		Config.host = host;
		Config.port = port;
	}

	/**
	 * 2.断开连接并重置连接状态
	 * 
	 */
	public void reset() {
		// Only the socket and the connected flag are cleared. The client, its managers, the stored
		// credentials and the registered listeners stay, so the next doAction logs in again with the
		// stored fields on the same connection object, as after a server drop.
		SdkLog.log("ChatManager " + loginName);
		// Null check lets reset run before any login or lookup has created a client.
		if (client != null) {
			client.disConnect();
		}
		clientConnected = false;
	}

	/**
	 * 设置缓存文件的路径
	 * 
	 * @param cachePath
	 */
	public void setCachePath(String cachePath) {
		// One path feeds both the cache and the download directory.
		Config.cachePath = cachePath;
		Config.downloadDir = cachePath;
	}

	/**
	 * 设置用户账号类型
	 * 
	 * @param type
	 */
	public void setIDTYPE(IDTYPE type) {
		// Writes the static field, not an instance field, so all managers share the chosen type.
		ChatManager.idType = type;
	}

	/**
	 * Replaces any earlier listener; only one is held.
	 */
	public void setOnActionLoginListener(OnActionLoginListener actionLoginListener) {
		this.actionLoginListener = actionLoginListener;
	}

	/**
	 * Returns the stored field, which this class never writes, so it keeps whatever value was last
	 * assigned from outside login.
	 */
	public long getLoginName() {
		return loginName;
	}

	// 3.登录接口

	/**
	 * 1.登录
	 * 
	 * @param terminal
	 * @param name
	 * @param accountInfo
	 * @param pwd
	 * @param tokenKey
	 * @param keyBytes
	 * @param onLoginListener
	 * @param isDisable
	 *            为true且客户端已在运行时直接回调登录失败
	 * 
	 */
	public void login(final TerminalInfo terminal, final long name,
			final String accountInfo, final String pwd, final String tokenKey,
			final byte[] keyBytes, final OnLoginListener onLoginListener,
			boolean isDisable) {
		// With isDisable true a running client blocks a second login; doActionInternal always
		// passes true, so an automatic re-login fails at once while the old client still runs.
		if (client != null && client.isRunning() && isDisable) {
			// The second argument is client.isRunning(), which is true on this path.
			onLoginListener.onLoginFailed("帐号已在别处登录!!", client.isRunning());
			return;
		}
		// When client is null checkClientConnect is already false, so this builds a new
		// SocketClient exactly when none exists and otherwise reuses the current one.
		if (!checkClientConnect() && client == null) {
			client = new SocketClient();
		}
		// Cleared before connecting so checkClientConnect reports false until the connection is
		// confirmed again, and requests made meanwhile take the re-login path.
		clientConnected = false;
		// The connect outcome and the actual login are reported through LoginConnectListener,
		// which carries this manager, every login argument and the caller's listener.
		client.connect(Config.host, Config.port, new LoginConnectListener(
				this, name, accountInfo, pwd, tokenKey, terminal, keyBytes,
				onLoginListener));
	}

	// ================================================================================

	/**
	 * 3.请求接入CTalk
	 */
	public void accessCTalk() {
		// Only a mainAction is given, so no callback is registered and a failure inside
		// doActionInternal is only logged.
		doAction(null, createAction(clientSendManager, "accessCTalk", -1),
				null, null);
	}

	/**
	 * Opens its own connection instead of going through doAction, so no stored login is needed
	 * first. Any earlier connection is reset, then the new SocketClient replaces the client field.
	 */
	public void getCTalkInnerID(String channelId, String account, String gameId,
			String serviceId, String zoneId, String roleId,
			OnGetCTalkInnerIDListener callBack) {
		reset();
		(client = new SocketClient()).connect(Config.host, Config.port,
				new InnerIdConnectListener(this, callBack, channelId, account, gameId,
						serviceId, zoneId, roleId));
	}

	public void getCTalkLoginUserInfo(String channelId, String account,
			OnGetCTalkLoginIDListener callBack) {
		// Like getCTalkInnerID: the old connection is closed first so it is not left open once the
		// field points at the new client.
		reset();
		(client = new SocketClient()).connect(Config.host, Config.port,
				new LoginIdConnectListener(this, callBack, channelId, account));
	}

	public void getCTalkInnerIDList(GetInnerIDsInfo[] infos,
			OnGetBatchCTalkInnerIDListener callBack) {
		// Pattern used by the request methods below: all four actions start null, the mainAction
		// is always built, and the other three exist only for a non-null callback, so a null
		// callback still sends the request but nobody hears the result or a failure.
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "getCTalkInnerIDList",
				infos, null, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Registered and later unregistered by the listener object itself, so each listener
			// instance has its own entry.
			preAction = createAction(messageCallBackManager,
					"registerOnGetBatchCTalkInnerIDListener", callBack);
			// The single argument is a placeholder slot; doActionInternal overwrites it with an
			// error text before the call.
			failAction = createAction(callBack, "onGetBatchCTalkInnerFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetBatchCTalkInnerIDListener", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// ===================================4.变更用户相关的接口==================================
	public void updateUserInfo(long userId, byte[] imageData,
			Map<String, String> map, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "updateUserInfo", userId,
				imageData, map, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by userId: a second update for the same userId before the first answer shares
			// the key, and unregistering removes by that id alone.
			preAction = createAction(messageCallBackManager,
					"registerOnUpdateUserInfoBlackListeners",
							userId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnUpdateUserInfoBlackListeners", userId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// ===================================2.群相关功能的接口===================================
	public void createGroup(long hostId, String name,
			OnGroupCreateListener grpCreateListener) {
		Invocation preAction = null;
		// Varargs boxing turns the long hostId into a Long and the literal -1 into an Integer
		// before they reach Invocation.
		Invocation mainAction = createAction(clientSendManager, "createGroup", hostId,
				name, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		// Keyed by the listener instance, like getCTalkInnerIDList, rather than by hostId or name.
		if (grpCreateListener != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGroupCreateListener", grpCreateListener);
			failAction = createAction(grpCreateListener, "onCreateFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGroupCreateListener", grpCreateListener);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void groupInvite(long groupid, long[] ids,
			CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "groupInvite", groupid,
				ids, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by groupid, so concurrent invites to one group share a registration.
			preAction = createAction(messageCallBackManager,
					"registerOnGroupInviteListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGroupInviteListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void groupkickUser(long groupid, long[] ids, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "groupKickUser", groupid,
				ids, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by groupid, as for groupInvite; unregistering needs only the id.
			preAction = createAction(messageCallBackManager,
					"registerOnGroupKickUserListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGroupKickUserListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void exitGroup(long groupid, CallBack callBack) {
		Invocation preAction = null;
		// Only the group id and the trailing -1 are sent; no user id is passed here.
		Invocation mainAction = createAction(clientSendManager, "exitGroup", groupid,
				-1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnExitGroupListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnExitGroupListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void groupRename(long groupid, String name,
			CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "groupRename", groupid,
				name, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by groupid; a rename and another group request use different register methods,
			// so they do not collide.
			preAction = createAction(messageCallBackManager,
					"registerOnGroupReNameListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGroupReNameListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void groupUpdateHead(long groupid, byte[] byteArrays,
			CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "groupUpdateHead", groupid,
				byteArrays, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by groupid; the image bytes go straight into the mainAction arguments.
			preAction = createAction(messageCallBackManager,
					"registerOnGroupUpdateHeadListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGroupUpdateHeadListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void joinGroup(long groupid, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "joinGroup", groupid,
				-1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by groupid; unregistering removes by the id alone.
			preAction = createAction(messageCallBackManager,
					"registerOnJoinListener", groupid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnJoinListener", groupid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void inViteFriend(long fromId, long toId, String msg, int groupid,
			CallBack callBack) {
		Invocation preAction = null;
		// groupid is an int here, so it boxes as Integer while fromId and toId box as Long.
		Invocation mainAction = createAction(clientSendManager, "inviteFriend", fromId,
				toId, msg, groupid, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by toId, the invited user, not by the sender or the group.
			preAction = createAction(messageCallBackManager,
					"registerOnInviteFriendListener", toId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnInviteFriendListener", toId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// ======================================3.好友相关功能的接口==========================================

	/**
	 * 查询用户的所有好友
	 * 
	 * @param userId
	 *            用户ID
	 * @param type
	 *            查询类型
	 * @param callBack
	 *            回调监听
	 */
	public void selectUserAllFriends(long userId, int type,
			OnGetUserAllFriendsListener callBack) {
		Invocation preAction = null;
		// userId and type go only into the request; the registration is by listener instance.
		Invocation mainAction = createAction(clientSendManager, "selectUserAllFriends",
				userId, type, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnSelectAllFriendsListener", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSelectAllFriendsListener", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void selectUserInfo(long[] userids,
			OnSelectUserInfoCallBackListener callBack) {

		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "selectUserInfo", userids,
				-1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// The key is the array's text form: ids {3, 7} give "[3, 7]", so the same ids in
			// another order, {7, 3}, give a different key; a null array gives "null".
			String useridsString = Arrays.toString(userids);
			SdkLog.log("查询时的key:" + useridsString);
			// Register and unregister both use the same useridsString, so the answer must be
			// matched under that exact text.
			preAction = createAction(messageCallBackManager,
					"registerOnSelectUserInfoBlackListeners", useridsString,
							callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSelectUserInfoBlackListeners", useridsString);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);

	}
	public void addFriend(long userId, long fid, int flags, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "addFriend", userId,
				fid, flags, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by the friend id fid, not by userId, so requests from different users about
			// the same fid share a key.
			preAction = createAction(messageCallBackManager,
					"registerOnAddFriendListeners", fid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnAddFriendListeners", fid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void reFuseFriend(long userId, long fid, int flags, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "reFuseFriend", userId,
				fid, flags, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by fid, as for addFriend.
			preAction = createAction(messageCallBackManager,
					"registerOnRefuseFriendListener", fid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnRefuseFriendListener", fid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void deleteFriend(long userId, long fid, int flags, CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "deleteFriend", userId,
				fid, flags, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by fid, as for addFriend.
			preAction = createAction(messageCallBackManager,
					"registerOnDeleteFriendListeners", fid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnDeleteFriendListeners", fid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void addFriendToBlackList(long userId, long fid, int flags,
			CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "addFriendToBlackList",
				userId, fid, flags, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Unlike the other friend requests, the blacklist ones key by listener instance
			// instead of fid.
			preAction = createAction(messageCallBackManager,
					"registerOnAddFriendToBlackListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnAddFriendToBlackListListeners", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void deleteFriendFromBlackList(long userId, long fid, int flags,
			CallBack callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager,
				"deleteFriendFromBlackList", userId, fid, flags, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by listener instance, as for addFriendToBlackList.
			preAction = createAction(messageCallBackManager,
					"registerOnDeleteFriendFromBlackListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnDeleteFriendFromBlackListListeners", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// ===================================5.消息相关的的接口==================================

	public void searchUserByNickName(String name, int index, int nums,
			OnSearchUserNameListener callBack) {
		Invocation preAction = null;
		// name, index and nums pass to the request unchanged; no range check on index or nums
		// happens here.
		Invocation mainAction = createAction(clientSendManager, "searchUserByNickName",
				name, index, nums, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnSearchUserNameListener", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSearchUserNameListener", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// 3.获取单个群信息
	public void selectGroupInfoById(long gid, String groupUpdateTime,
			OnGetGroupInfoListener callBack) {
		Invocation preAction = null;
		// The clientSendManager method is sendGetGroupInfo, not a name matching this public
		// method.
		Invocation mainAction = createAction(clientSendManager, "sendGetGroupInfo", gid,
				groupUpdateTime, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by gid; groupUpdateTime goes only into the request.
			preAction = createAction(messageCallBackManager,
					"registerOnGetGroupInfoListener", gid, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetGroupInfoListener", gid);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// 4.获取群信息列表
	public void selectGroupInfos(String gid,
			OnGetGroupInfosListener callBack) {
		Invocation preAction = null;
		// gid is a String here and maps to sendGetGroupInfos; the registration is by listener
		// instance.
		Invocation mainAction = createAction(clientSendManager, "sendGetGroupInfos", gid,
				-1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGetGroupInfosListener", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetGroupInfosListener", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void getFriendRankList(long fromId, String fromCode, String ranks,
			OnGetRankAndFriendListListener callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "getFriendRankList", fromId,
				fromCode, ranks, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGetFriendRankListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetFriendRankListListeners", callBack);
		}
		// Calls doActionInternal directly with the same arguments doActionWithTimeout would pass,
		// waiting 24 * 1000 = 24000 ms instead of the default 12000 ms.
		doActionInternal(true, preAction, mainAction, failAction,
				unregisterAction, false, 24 * 1000);
	}

	public void getGameRankList(long fromId, String fromCode, String ranks,
			OnGetRankAndFriendListListener callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "getGameRankList", fromId,
				fromCode, ranks, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGetGameRankListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetGameRankListListeners", callBack);
		}
		// getGameRankList keeps the default 12000 ms wait, unlike getFriendRankList.
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void updateUserGameData(UserGameDetailData userGameDetailData,
			CallBack callBack) {
		Invocation preAction = null;
		// The whole UserGameDetailData object becomes the one request argument.
		Invocation mainAction = createAction(clientSendManager, "updateUserGameData",
				userGameDetailData, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnUpdateUserGameDataListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnUpdateUserGameDataListListeners", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void getRecommendFriends(IdInfo fromInfo, int nums,
			OnGetRecommendFriendsListener callBack) {
		Invocation preAction = null;
		// fromInfo and nums pass unchanged; the registration is by listener instance.
		Invocation mainAction = createAction(clientSendManager, "getRecommendFriends",
				fromInfo, nums, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGetRecommendFriendsListener", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetRecommendFriendsListener", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void getAllFriendList(long tag,
			OnGetRankAndFriendListListener callBack) {
		Invocation preAction = null;
		// Only tag comes from the caller; the second request argument is a fixed literal.
		Invocation mainAction = createAction(clientSendManager, "getAllFriendList", tag,
				"", -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnGetAllFriendListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetAllFriendListListeners", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void getOneGameFriendList(long fromId, String gamecode,
			OnGetRankAndFriendListListener callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "getOneGameFriendList",
				fromId, gamecode, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by listener instance; fromId and gamecode go only into the request.
			preAction = createAction(messageCallBackManager,
					"registerOnGetOneGameFrdListListeners", callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetOneGameFrdListListeners", callBack);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void getGroupInfoFromGame(long fromId, String gamecode,
			String playerUids,
			OnGetGroupInfoFromGameListener callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "getGroupInfoFromGame",
				fromId, gamecode, playerUids, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by fromId, and the failure goes to onGetGrpFromGameFailed rather than
			// onFailed.
			preAction = createAction(messageCallBackManager,
					"registerOnGetGrpFromGameListeners", fromId, callBack);
			failAction = createAction(callBack, "onGetGrpFromGameFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnGetGrpFromGameListeners", fromId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	// ======================================6.服务器回调、监听相关的方法==========================================

	/**
	 * 注册变更监听
	 * 
	 * @param friendInfoUpdateMsgListener
	 *            变更
	 */
	public boolean registerOnFriendInfoUpdateListener(
			OnFriendInfoUpdateMessageListener friendInfoUpdateMsgListener) {
		// Unlike most register methods here, this one also demands a live, confirmed connection
		// and reports through its return value whether the listener was stored.
		if (checkClientConnect()) {
			if (messageCallBackManager != null) {
				messageCallBackManager
						.registerOnFriendInfoUpdateMsgListener(friendInfoUpdateMsgListener);
				return true;
			}
		}
		return false;
	}

	/**
	 * 注册群信息变更监听
	 * 
	 * @param groupUpdateMessageListener
	 */
	public void registerOnGroupUpdateMessageListener(
			OnGroupUpdateMessageListener groupUpdateMessageListener) {
		// Silently ignores the listener while messageCallBackManager is null, so a listener passed
		// too early is lost and must be registered again.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnGroupUpdateMessageListener(groupUpdateMessageListener);
		}
	}

	/**
	 * 注册好友消息监听
	 * 
	 * @param friendMessageListener
	 */
	public void registerOnFriendMessageListener(
			OnFriendMessageListener friendMessageListener) {
		// Same null-guard as above: no error and no return value when the manager is missing.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnFriendMessageListener(friendMessageListener);
		}
	}

	/**
	 * 注册系统消息监听
	 * 
	 * @param systemMessageListener
	 */

	public void registerOnSystemMessageListener(
			OnSystemMessageListener systemMessageListener) {
		// Dropped without notice while messageCallBackManager is null.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnSystemMessageListener(systemMessageListener);
		}
	}

	/**
	 * 注册群变更监听
	 */

	public void registerOnGroupMoveMessageListener(
			OnGroupMoveMessageListener groupMoveMessageListener) {
		// Dropped without notice while messageCallBackManager is null.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnGroupMoveMessageListener(groupMoveMessageListener);
		}
	}

	/**
	 * 注册邀请消息的监听
	 * 
	 * @param onInviteMessageListener
	 */
	public void registerOnInviteMessageListener(
			OnInviteMessageListener onInviteMessageListener) {
		// Dropped without notice while messageCallBackManager is null.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnInviteMessageListener(onInviteMessageListener);
		}
	}

	/**
	 * 注册消息监听。
	 * 
	 * @param messageListener
	 */
	public boolean registerOnMessageListener(OnMessageListener messageListener) {
		// Needs only the manager, not a confirmed connection, and returns false instead of failing
		// silently.
		if (messageCallBackManager == null) {
			return false;
		}
		messageCallBackManager.registerOnMessageListener(messageListener);

		return true;
	}

	/**
	 * 注册消息 文件监听。
	 * 
	 * @param fileMessageListener
	 */
	public boolean registerOnFileMessageListener(
			OnFileMessageListener fileMessageListener) {
		// Needs only the manager; false tells the caller the listener was not stored.
		if (messageCallBackManager == null) {
			return false;
		}
		messageCallBackManager.registerOnFileMessageListener(fileMessageListener);

		return true;
	}

	/**
	 * 注册消息通知监听。
	 * 
	 * @param noticeMessageListener
	 */
	public boolean registerOnNoticeMessageListener(
			OnNoticeMessageListener noticeMessageListener) {
		// Checks the connection before the manager, so it returns false whenever
		// checkClientConnect is false, even if the manager exists.
		if (!checkClientConnect()) {
			return false;
		}
		if (messageCallBackManager == null) {
			return false;
		}
		messageCallBackManager.registerOnNoticeMessageListener(noticeMessageListener);

		return true;
	}

	/**
	 * 注册动态消息监听
	 * 
	 * @param onNewDynamicStateMessageListener
	 */
	public void registerOnNewDynamicStateMessageListener(
			OnNewDynamicStateMessageListener onNewDynamicStateMessageListener) {
		// Dropped without notice while messageCallBackManager is null.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.registerOnNewDynamicStateMessageListener(onNewDynamicStateMessageListener);
		}
	}

	/**
	 * 注册连接断开监听
	 * 
	 * @param listener
	 */
	public void registerOnDisConnectionListener(
			OnDisConnectionListener listener) {
		// Dropped without notice while messageCallBackManager is null.
		if (messageCallBackManager != null) {
			messageCallBackManager.registerOnDisConnectionListener(listener);
		}
	}

	/**
	 * 取消注册变更监听
	 * 
	 * @param friendInfoUpdateMsgListener
	 *            变更
	 */
	public void unRegisterOnFriendInfoUpdateListener(
			OnFriendInfoUpdateMessageListener friendInfoUpdateMsgListener) {
		// Every unregister method is null-guarded the same way and returns nothing, so removing an
		// unknown listener gives no signal.
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnFriendInfoUpdateMsgListener(friendInfoUpdateMsgListener);
		}
	}

	/**
	 * 取消注册群信息变更监听
	 * 
	 * @param groupUpdateMessageListener
	 */
	public void unRegisterOnGroupUpdateMessageListener(
			OnGroupUpdateMessageListener groupUpdateMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnGroupUpdateMessageListener(groupUpdateMessageListener);
		}
	}

	/**
	 * 反注册好友消息监听
	 * 
	 * @param friendMessageListener
	 */
	public void unRegisterOnFriendMessageListener(
			OnFriendMessageListener friendMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnFriendMessageListener(friendMessageListener);
		}
	}

	/**
	 * 反注册系统消息监听
	 * 
	 * @param systemMessageListener
	 */

	public void unRegisterOnSystemMessageListener(
			OnSystemMessageListener systemMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnSystemMessageListener(systemMessageListener);
		}
	}

	/**
	 * 取消注册群变更监听
	 */

	public void unRegisterOnGroupMoveMessageListener(
			OnGroupMoveMessageListener groupMoveMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnGroupMoveMessageListener(groupMoveMessageListener);
		}
	}

	/**
	 * 取消注册邀请消息的监听
	 * 
	 * @param onInviteMessageListener
	 */
	public void unRegisterOnInviteMessageListener(
			OnInviteMessageListener onInviteMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnInviteMessageListener(onInviteMessageListener);
		}
	}

	/**
	 * 取消注册消息监听。
	 * 
	 * @param messageListener
	 */
	public void unRegisterOnMessageListener(OnMessageListener messageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnMessageListener(messageListener);
		}
	}

	/**
	 * 取消注册文件消息监听。
	 * 
	 * @param fileMessageListener
	 */
	public void unRegisterOnFileMessageListener(
			OnFileMessageListener fileMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager.unRegisterOnFileMessageListener(fileMessageListener);
		}
	}

	/**
	 * 取消注册消息通知监听。
	 * 
	 * @param noticeMessageListener
	 */
	public void unRegisterOnNoticeMessageListener(
			OnNoticeMessageListener noticeMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnNoticeMessageListener(noticeMessageListener);
		}
	}

	/**
	 * 取消注册动态消息监听
	 * 
	 * @param onNewDynamicStateMessageListener
	 */
	public void unRegisterOnNewDynamicStateMessageListener(
			OnNewDynamicStateMessageListener onNewDynamicStateMessageListener) {
		if (messageCallBackManager != null) {
			messageCallBackManager
					.unRegisterOnNewDynamicStateMessageListener(onNewDynamicStateMessageListener);
		}
	}

	/**
	 * 取消注册连接断开监听
	 * 
	 * @param listener
	 */
	public void unRegisterOnDisConnectionListener(
			OnDisConnectionListener listener) {
		if (messageCallBackManager != null) {
			messageCallBackManager.unRegisterOnDisConnectionListener(listener);
		}
	}

	// 发送消息
	public void sendMsg(long fromId, long toId, String toMsg,
			long chktime, String imageJson, int chatType,
			OnSendMsgResultListener callBack) {
		Invocation preAction = null;
		// chktime is a long here and boxes as Long.
		Invocation mainAction = createAction(clientSendManager, "sendMsg", fromId, toId, toMsg,
				chktime, imageJson, chatType, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// The listener is keyed by the sender id fromId, not toId, so concurrent sends from one
			// sender share a key.
			preAction = createAction(messageCallBackManager,
					"registerOnSendMsgResultListener", fromId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSendMsgResultListener", fromId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void sendFileMsg(long fromId, long toId, String voiceUrl,
			long voiceSize, String voiceHttp, String toMsg, STMTYPE chatType,
			int voiceTime, OnSendMsgResultListener callBack) {
		Invocation preAction = null;
		Invocation mainAction = createAction(clientSendManager, "sendFileMsg", fromId,
				toId, voiceUrl, voiceSize, voiceHttp, toMsg, chatType,
				voiceTime, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Shares the sendMsg result registration, keyed by the sender id fromId.
			preAction = createAction(messageCallBackManager,
					"registerOnSendMsgResultListener", fromId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSendMsgResultListener", fromId);
		}
		// File sends wait 24 * 1000 = 24000 ms, twice the 12000 ms used by doAction.
		doActionWithTimeout(preAction, mainAction, failAction,
				unregisterAction, 24 * 1000);
	}

	public void sendMagicFace(long userId, long groupId,
			String fileKey, String fileParam,
			OnSendMsgResultListener callBack) {
		Invocation preAction = null;
		// Calls the same clientSendManager method as sendGroupMagicFace; here groupId fills the
		// third slot and the second and fourth are 0.
		Invocation mainAction = createAction(clientSendManager, "sendMagicFace", userId,
				0, groupId, 0, fileKey, fileParam, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			// Keyed by userId on the shared send-result registration, so it shares keys with
			// sendMsg from the same id.
			preAction = createAction(messageCallBackManager,
					"registerOnSendMsgResultListener", userId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSendMsgResultListener", userId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public void sendGroupMagicFace(long userId, long groupId, int chktime,
			String fileKey, String fileParam,
			OnSendMsgResultListener callBack) {
		Invocation preAction = null;
		// Same method as sendMagicFace with the slots rearranged: chktime second, 0 third and
		// groupId fourth; chktime is an int here and boxes as Integer.
		Invocation mainAction = createAction(clientSendManager, "sendMagicFace", userId,
				chktime, 0, groupId, fileKey, fileParam, -1);
		Invocation failAction = null;
		Invocation unregisterAction = null;
		if (callBack != null) {
			preAction = createAction(messageCallBackManager,
					"registerOnSendMsgResultListener", userId, callBack);
			failAction = createAction(callBack, "onFailed",
					"");
			unregisterAction = createAction(messageCallBackManager,
					"unRegisterOnSendMsgResultListener", userId);
		}
		doAction(preAction, mainAction, failAction, unregisterAction);
	}

	public boolean checkClientConnect() {
		// All three must hold: a client exists, it reports a connection, and clientConnected is
		// set.
		return client != null && client.isConnection() && clientConnected;
	}

	private Invocation createAction(Object target, String methodName,
			Object... paras) {
		// Target, method name and arguments are stored as given; primitives reach paras boxed,
		// longs as Long and ints or literals such as 0 and -1 as Integer.
		return new Invocation(target, methodName, paras);
	}

	/**
	 * Package-private static bridge so other classes in the package can build Invocation objects
	 * through a manager without access to the private method.
	 */
	static Invocation createAction(ChatManager manager, Object target, String methodName, Object... paras) {
		return manager.createAction(target, methodName, paras);
	}

	/**
	 * Static bridge to the private doActionInternal, letting package classes start a request with
	 * their own connect, blocking and delay choices.
	 */
	static void doActionInternal(ChatManager manager, boolean connectFirst, Invocation preAction, Invocation mainAction,
			Invocation failAction, Invocation unregisterAction, boolean shouldNotBeBlocked, int delay) {
		manager.doActionInternal(connectFirst, preAction, mainAction, failAction, unregisterAction, shouldNotBeBlocked, delay);
	}

	private void doAction(Invocation preAction, Invocation mainAction,
			Invocation failAction, Invocation unregisterAction) {
		// Default request path: log in first if needed, shouldNotBeBlocked false, and a 12 * 1000
		// = 12000 ms wait.
		this.doActionInternal(true, preAction, mainAction, failAction,
				unregisterAction, false, 12 * 1000);
	}

	private void doActionWithTimeout(Invocation preAction,
			Invocation mainAction, Invocation failAction,
			Invocation unregisterAction,
			final int delay) {
		// Same as doAction except the caller picks the wait in milliseconds.
		this.doActionInternal(true, preAction, mainAction, failAction,
				unregisterAction, false, delay);
	}

	/**
	 * 参数可控的内部方法
	 * 
	 * @param connectFirst
	 *            未连接时是否先登录再执行
	 * @param preAction
	 *            执行前的注册操作
	 * @param mainAction
	 *            主操作
	 * @param failAction
	 *            失败回调
	 * @param unregisterAction
	 *            取消注册操作
	 * @param shouldNotBeBlocked
	 *            传给执行任务的标志
	 * @param delay
	 *            传给执行任务的等待时间(毫秒)
	 */
	private void doActionInternal(final boolean connectFirst,
			final Invocation preAction, final Invocation mainAction,
			final Invocation failAction, final Invocation unregisterAction,
			final boolean shouldNotBeBlocked,
			final int delay) {
		// The manager checks come before any connect attempt, so a request with no managers never
		// triggers a login.
		if (messageCallBackManager == null) {
			if (failAction != null) {
				try {
					// Writes the reason into the first argument slot, which every failAction here
					// reserves, and then hands the action to Utils.invokeMethod.
					failAction.getArgs()[0] = "messageCallBackManager is null!!";
					Utils.invokeMethod(failAction);
				} catch (Exception e) {
					// Any exception from the failure call is only logged, so it never reaches the
					// caller of the request method.
					SdkLog.log("doAction err:" + e.getMessage());
				}
			}
			SdkLog.log("messageCallBackManager is null!!");
			return;
		}

		// Checked after the callback manager, so when both are null the reported reason names
		// messageCallBackManager.
		if (clientSendManager == null) {
			if (failAction != null) {
				try {
					failAction.getArgs()[0] = "clientSendManager is null!!";
					Utils.invokeMethod(failAction);
				} catch (Exception e) {
					SdkLog.log("doAction err:" + e.getMessage());
				}
			}
			SdkLog.log("clientSendManager is null!!");
			return;
		}

		// Built before the connection check so the same runnable can either run now or travel with
		// the login listener; note the constructor takes failAction before mainAction.
		final Runnable runnable = new ActionRunnable(this, preAction,
				failAction, mainAction, shouldNotBeBlocked, unregisterAction,
				delay);

		if (connectFirst) {
			if (!checkClientConnect()) {
				// Re-login uses the stored fields with isDisable true; the listener receives
				// failAction and the pending runnable, and this call returns at once without
				// running the request.
				login(terminalInfo, loginName, account, password, token,
						keyBytes, new LoginActionListener(this, failAction,
								runnable), true);
				return;
			}
		}
		// Runs on the calling thread, so with a connection up the request proceeds synchronously
		// inside the public method.
		runnable.run();

	}
}
