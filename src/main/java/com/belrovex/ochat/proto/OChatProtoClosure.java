/*
 * Binds the protobuf runtime's built file descriptor for the ochat schema to the static descriptor
 * and field-accessor-table fields on OChatProto, which is the only state this code writes.
 * assignDescriptors first stores the root, then walks the file's top-level message types by
 * position, 0 through 63. For each one it stores that message's Descriptor and a
 * FieldAccessorTable built from the camel-case names of its fields. The positions follow the
 * schema's declaration order: eight data messages at 0–7, then Req_/Rsp_ pairs at 8–59, then four
 * Evt_ messages at 60–63. Null is returned, so the runtime gets no extension registry to reparse
 * the file with.
 */
package com.belrovex.ochat.proto;

// Fills in OChatProto's message descriptors and field accessor tables once the file descriptor is built.
final class OChatProtoClosure implements com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner {
  /**
   * The runtime hands in the fully built file, and the results land in OChatProto's static fields
   * rather than in a return value. Apart from the first assignment, the steps do not depend on
   * each other. Each one is a descriptor lookup followed by a table that wraps that same
   * descriptor, so within a pair the lookup must come before the table.
   */
  public com.google.protobuf.ExtensionRegistry assignDescriptors(
      com.google.protobuf.Descriptors.FileDescriptor root) {
    // Kept ahead of all other steps, because every lookup below goes through
    // OChatProto.getDescriptor() instead of reading the root parameter directly.
    OChatProto.descriptor = root;
    // getMessageTypes() lists only top-level messages, in the order they are declared in the
    // schema, so get(0) is the first such message. If a message is inserted earlier in the schema,
    // every later index here must shift with it. Otherwise a descriptor field would hold a
    // different message's descriptor, and its accessor table would name fields that message does
    // not have.
    OChatProto.internal_static_ochat_proto_UserForChat_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(0);
    // The constructor pairs names with fields by position: the i-th name goes with the
    // descriptor's i-th field. For example, "Nick" at position 1 pairs with UserForChat's second
    // field. Later, when the message and builder classes are bound through
    // ensureFieldAccessorsInitialized, it is resolved to accessors such as getNick and setNick.
    // The constructor only records the names; no reflection happens here.
    OChatProto.internal_static_ochat_proto_UserForChat_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_UserForChat_descriptor,
        new java.lang.String[] { "Id", "Nick", "Gender", "Portrait", });
    OChatProto.internal_static_ochat_proto_GroupInfo_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(1);
    // Nine names for GroupInfo's nine fields. The table reads one name per descriptor field by
    // position, so the array must cover every field in order; a shorter array leaves later fields
    // with no name to look up.
    OChatProto.internal_static_ochat_proto_GroupInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_GroupInfo_descriptor,
        new java.lang.String[] { "Id", "Type", "CreateTime", "ActiveTime", "Name", "Icon", "RoomId", "UnreadCount", "LastMsg", });
    // GroupBriefInfo reuses the names Id, Type and Name from GroupInfo. Each table is bound to its
    // own descriptor, so identical names in two tables never refer to each other's fields.
    OChatProto.internal_static_ochat_proto_GroupBriefInfo_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(2);
    OChatProto.internal_static_ochat_proto_GroupBriefInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_GroupBriefInfo_descriptor,
        new java.lang.String[] { "Id", "Type", "Name", });
    // MsgForSend sits at index 3 and MsgForRecv at index 4. Several field names overlap, but they
    // are separate message types with separate tables.
    OChatProto.internal_static_ochat_proto_MsgForSend_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(3);
    // Accessor lookup appends each name exactly as written, so "Filedata" expects methods such as
    // getFiledata, not getFileData. "GroupId" likewise expects getGroupId.
    OChatProto.internal_static_ochat_proto_MsgForSend_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_MsgForSend_descriptor,
        new java.lang.String[] { "Type", "Text", "Filedata", "Filename", "GroupId", });
    OChatProto.internal_static_ochat_proto_MsgForRecv_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(4);
    // Multi-word field names appear joined in camel case. "CreateTime" becomes the suffix of the
    // get and set accessors, giving getCreateTime and setCreateTime, and "FileUrl" gives
    // getFileUrl.
    OChatProto.internal_static_ochat_proto_MsgForRecv_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_MsgForRecv_descriptor,
        new java.lang.String[] { "Id", "Type", "CreateTime", "Text", "FileUrl", "OrgUrl", "GroupId", "GroupType", "Sender", });
    OChatProto.internal_static_ochat_proto_UserPhoto_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(5);
    OChatProto.internal_static_ochat_proto_UserPhoto_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_UserPhoto_descriptor,
        new java.lang.String[] { "Id", "CreateTime", "Url", });
    // FriendApply at index 6 carries five fields. "Other" and "Recv" are used exactly as they
    // stand for accessor lookup.
    OChatProto.internal_static_ochat_proto_FriendApply_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(6);
    OChatProto.internal_static_ochat_proto_FriendApply_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_FriendApply_descriptor,
        new java.lang.String[] { "Id", "Other", "Status", "CreateTime", "Recv", });
    // RedPoints at index 7 is the last of the eight messages that come before the request/response
    // run. Its table has a single name.
    OChatProto.internal_static_ochat_proto_RedPoints_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(7);
    OChatProto.internal_static_ochat_proto_RedPoints_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_RedPoints_descriptor,
        new java.lang.String[] { "FriendApply", });
    // From here on, each Req_ message sits at an even index and its Rsp_ partner at the next odd
    // one. Req_Reg is 8 and Rsp_Reg is 9, so Req_X at 2k pairs with Rsp_X at 2k+1, up to the
    // Req_RandMatchBreakPair/Rsp_RandMatchBreakPair pair at 58 and 59.
    OChatProto.internal_static_ochat_proto_Req_Reg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(8);
    OChatProto.internal_static_ochat_proto_Req_Reg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_Reg_descriptor,
        new java.lang.String[] { "Sign", "Mid", "Channel", "Version", "Os", "OsVersion", "Lang", "MacAddress", "DeviceName", });
    OChatProto.internal_static_ochat_proto_Rsp_Reg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(9);
    // The names "RedPoints" and "GroupList" here are field names of Rsp_Reg. Each field's type
    // comes from the descriptor itself, not from this array, so the table needs only the names.
    OChatProto.internal_static_ochat_proto_Rsp_Reg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_Reg_descriptor,
        new java.lang.String[] { "Uid", "Password", "Nick", "Gender", "Portrait", "RedPoints", "ControlFlags", "Fresh", "GroupList", });
    // The SendMsg pair at 10 and 11: the request's single field is "Msg", and the response's
    // single field is "MsgId".
    OChatProto.internal_static_ochat_proto_Req_SendMsg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(10);
    OChatProto.internal_static_ochat_proto_Req_SendMsg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_SendMsg_descriptor,
        new java.lang.String[] { "Msg", });
    OChatProto.internal_static_ochat_proto_Rsp_SendMsg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(11);
    OChatProto.internal_static_ochat_proto_Rsp_SendMsg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_SendMsg_descriptor,
        new java.lang.String[] { "MsgId", });
    // The pair at 12 and 13 repeats the pattern: one "ToUid" field in the request and one
    // "GroupInfo" field in the response.
    OChatProto.internal_static_ochat_proto_Req_GetOrCreateCoupleGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(12);
    OChatProto.internal_static_ochat_proto_Req_GetOrCreateCoupleGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetOrCreateCoupleGroup_descriptor,
        new java.lang.String[] { "ToUid", });
    OChatProto.internal_static_ochat_proto_Rsp_GetOrCreateCoupleGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(13);
    OChatProto.internal_static_ochat_proto_Rsp_GetOrCreateCoupleGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetOrCreateCoupleGroup_descriptor,
        new java.lang.String[] { "GroupInfo", });
    OChatProto.internal_static_ochat_proto_Req_GetGroupInfo_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(14);
    OChatProto.internal_static_ochat_proto_Req_GetGroupInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetGroupInfo_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_GetGroupInfo_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(15);
    OChatProto.internal_static_ochat_proto_Rsp_GetGroupInfo_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetGroupInfo_descriptor,
        new java.lang.String[] { "GroupInfo", });
    OChatProto.internal_static_ochat_proto_Req_GetGroupUserList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(16);
    OChatProto.internal_static_ochat_proto_Req_GetGroupUserList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetGroupUserList_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_GetGroupUserList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(17);
    OChatProto.internal_static_ochat_proto_Rsp_GetGroupUserList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetGroupUserList_descriptor,
        new java.lang.String[] { "UserList", });
    // Req_GetMsgList at 18 has four fields in the order GroupId, Direction, MsgId, Count. Because
    // pairing is positional, reordering the names would attach Direction's accessors to the wrong
    // field.
    OChatProto.internal_static_ochat_proto_Req_GetMsgList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(18);
    OChatProto.internal_static_ochat_proto_Req_GetMsgList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetMsgList_descriptor,
        new java.lang.String[] { "GroupId", "Direction", "MsgId", "Count", });
    OChatProto.internal_static_ochat_proto_Rsp_GetMsgList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(19);
    OChatProto.internal_static_ochat_proto_Rsp_GetMsgList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetMsgList_descriptor,
        new java.lang.String[] { "MsgList", });
    OChatProto.internal_static_ochat_proto_Req_GetRecentGroupList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(20);
    // Req_GetRecentGroupList has no fields, so its table gets an empty name array. A zero-length
    // array is valid here: with no fields there is nothing to pair, and the table simply holds no
    // accessors.
    OChatProto.internal_static_ochat_proto_Req_GetRecentGroupList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetRecentGroupList_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Rsp_GetRecentGroupList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(21);
    OChatProto.internal_static_ochat_proto_Rsp_GetRecentGroupList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetRecentGroupList_descriptor,
        new java.lang.String[] { "GroupList", });
    OChatProto.internal_static_ochat_proto_Req_GetRoomGroupList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(22);
    // Req_GetRoomGroupList at 22 is also field-less. Its response at 23 has the same single name
    // as the recent-group response at 21, but it is bound to a different descriptor.
    OChatProto.internal_static_ochat_proto_Req_GetRoomGroupList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetRoomGroupList_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Rsp_GetRoomGroupList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(23);
    OChatProto.internal_static_ochat_proto_Rsp_GetRoomGroupList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetRoomGroupList_descriptor,
        new java.lang.String[] { "GroupList", });
    OChatProto.internal_static_ochat_proto_Req_ApplyFriend_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(24);
    OChatProto.internal_static_ochat_proto_Req_ApplyFriend_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_ApplyFriend_descriptor,
        new java.lang.String[] { "ToUid", });
    OChatProto.internal_static_ochat_proto_Rsp_ApplyFriend_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(25);
    // Rsp_ApplyFriend at 25 is another empty table. Several responses here are field-less as well,
    // including DealFriendApply, DeleteFriend, Heartbeat, QuitGroup, HideGroup, RemovePhoto,
    // MarkLastMsg and RandMatchBreakPair.
    OChatProto.internal_static_ochat_proto_Rsp_ApplyFriend_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_ApplyFriend_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_DealFriendApply_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(26);
    // Req_DealFriendApply at 26 takes two fields, ApplyId then Result, in that positional order.
    OChatProto.internal_static_ochat_proto_Req_DealFriendApply_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_DealFriendApply_descriptor,
        new java.lang.String[] { "ApplyId", "Result", });
    OChatProto.internal_static_ochat_proto_Rsp_DealFriendApply_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(27);
    OChatProto.internal_static_ochat_proto_Rsp_DealFriendApply_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_DealFriendApply_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_DeleteFriend_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(28);
    OChatProto.internal_static_ochat_proto_Req_DeleteFriend_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_DeleteFriend_descriptor,
        new java.lang.String[] { "ToUid", });
    OChatProto.internal_static_ochat_proto_Rsp_DeleteFriend_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(29);
    OChatProto.internal_static_ochat_proto_Rsp_DeleteFriend_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_DeleteFriend_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_GetFriendList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(30);
    // Req_GetFriendList at 30 has no fields, while its response at 31 carries the single name
    // "FriendList".
    OChatProto.internal_static_ochat_proto_Req_GetFriendList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetFriendList_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Rsp_GetFriendList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(31);
    OChatProto.internal_static_ochat_proto_Rsp_GetFriendList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetFriendList_descriptor,
        new java.lang.String[] { "FriendList", });
    OChatProto.internal_static_ochat_proto_Req_SetProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(32);
    // Req_SetProfile at 32 lists two fields, Nick and Gender. Its response at 33 lists three,
    // adding Portrait after them, so the two tables differ in length and cannot be shared.
    OChatProto.internal_static_ochat_proto_Req_SetProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_SetProfile_descriptor,
        new java.lang.String[] { "Nick", "Gender", });
    OChatProto.internal_static_ochat_proto_Rsp_SetProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(33);
    OChatProto.internal_static_ochat_proto_Rsp_SetProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_SetProfile_descriptor,
        new java.lang.String[] { "Nick", "Gender", "Portrait", });
    OChatProto.internal_static_ochat_proto_Req_UploadPortrait_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(34);
    // Here the order is Filename then Filedata, the reverse of Req_UploadPhoto at 46. Each array
    // follows its own message's field order, so an array copied from one table to the other would
    // swap the two fields' accessors.
    OChatProto.internal_static_ochat_proto_Req_UploadPortrait_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_UploadPortrait_descriptor,
        new java.lang.String[] { "Filename", "Filedata", });
    OChatProto.internal_static_ochat_proto_Rsp_UploadPortrait_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(35);
    OChatProto.internal_static_ochat_proto_Rsp_UploadPortrait_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_UploadPortrait_descriptor,
        new java.lang.String[] { "Url", });
    OChatProto.internal_static_ochat_proto_Req_Heartbeat_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(36);
    // Req_Heartbeat at 36 has the single field "Active". Its response at 37 has an empty table.
    OChatProto.internal_static_ochat_proto_Req_Heartbeat_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_Heartbeat_descriptor,
        new java.lang.String[] { "Active", });
    OChatProto.internal_static_ochat_proto_Rsp_Heartbeat_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(37);
    OChatProto.internal_static_ochat_proto_Rsp_Heartbeat_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_Heartbeat_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_JoinGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(38);
    OChatProto.internal_static_ochat_proto_Req_JoinGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_JoinGroup_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_JoinGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(39);
    // Rsp_JoinGroup at 39 has one field, "NewJoin", which resolves accessors such as getNewJoin.
    OChatProto.internal_static_ochat_proto_Rsp_JoinGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_JoinGroup_descriptor,
        new java.lang.String[] { "NewJoin", });
    OChatProto.internal_static_ochat_proto_Req_QuitGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(40);
    OChatProto.internal_static_ochat_proto_Req_QuitGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_QuitGroup_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_QuitGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(41);
    OChatProto.internal_static_ochat_proto_Rsp_QuitGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_QuitGroup_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_HideGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(42);
    OChatProto.internal_static_ochat_proto_Req_HideGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_HideGroup_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_HideGroup_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(43);
    OChatProto.internal_static_ochat_proto_Rsp_HideGroup_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_HideGroup_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_GetOtherProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(44);
    // Req_GetOtherProfile at 44 takes one field, "Uid".
    OChatProto.internal_static_ochat_proto_Req_GetOtherProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetOtherProfile_descriptor,
        new java.lang.String[] { "Uid", });
    OChatProto.internal_static_ochat_proto_Rsp_GetOtherProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(45);
    // Rsp_GetOtherProfile lists five fields, ending in "IsFriend". Rsp_GetProfile at 53 has the
    // first four of these names in the same order but no IsFriend, and each table follows its own
    // descriptor's field count.
    OChatProto.internal_static_ochat_proto_Rsp_GetOtherProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetOtherProfile_descriptor,
        new java.lang.String[] { "Nick", "Gender", "Portrait", "PhotoList", "IsFriend", });
    OChatProto.internal_static_ochat_proto_Req_UploadPhoto_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(46);
    // Req_UploadPhoto at 46 has Filedata first and Filename second. Its response at 47 has the
    // single field "Photo".
    OChatProto.internal_static_ochat_proto_Req_UploadPhoto_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_UploadPhoto_descriptor,
        new java.lang.String[] { "Filedata", "Filename", });
    OChatProto.internal_static_ochat_proto_Rsp_UploadPhoto_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(47);
    OChatProto.internal_static_ochat_proto_Rsp_UploadPhoto_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_UploadPhoto_descriptor,
        new java.lang.String[] { "Photo", });
    OChatProto.internal_static_ochat_proto_Req_RemovePhoto_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(48);
    // Req_RemovePhoto at 48 has the single field "PhotoId".
    OChatProto.internal_static_ochat_proto_Req_RemovePhoto_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_RemovePhoto_descriptor,
        new java.lang.String[] { "PhotoId", });
    OChatProto.internal_static_ochat_proto_Rsp_RemovePhoto_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(49);
    OChatProto.internal_static_ochat_proto_Rsp_RemovePhoto_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_RemovePhoto_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_GetFriendApplyList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(50);
    // Req_GetFriendApplyList at 50 has two fields, LastApplyId then Count. The response at 51 has
    // the single name "FriendApplyList".
    OChatProto.internal_static_ochat_proto_Req_GetFriendApplyList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetFriendApplyList_descriptor,
        new java.lang.String[] { "LastApplyId", "Count", });
    OChatProto.internal_static_ochat_proto_Rsp_GetFriendApplyList_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(51);
    OChatProto.internal_static_ochat_proto_Rsp_GetFriendApplyList_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetFriendApplyList_descriptor,
        new java.lang.String[] { "FriendApplyList", });
    OChatProto.internal_static_ochat_proto_Req_GetProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(52);
    // Req_GetProfile at 52 is field-less like the other empty requests. Its response at 53 carries
    // four names.
    OChatProto.internal_static_ochat_proto_Req_GetProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_GetProfile_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Rsp_GetProfile_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(53);
    OChatProto.internal_static_ochat_proto_Rsp_GetProfile_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_GetProfile_descriptor,
        new java.lang.String[] { "Nick", "Gender", "Portrait", "PhotoList", });
    OChatProto.internal_static_ochat_proto_Req_MarkLastMsg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(54);
    // Req_MarkLastMsg at 54 has two fields, GroupId then MsgId, in that order.
    OChatProto.internal_static_ochat_proto_Req_MarkLastMsg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_MarkLastMsg_descriptor,
        new java.lang.String[] { "GroupId", "MsgId", });
    OChatProto.internal_static_ochat_proto_Rsp_MarkLastMsg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(55);
    OChatProto.internal_static_ochat_proto_Rsp_MarkLastMsg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_MarkLastMsg_descriptor,
        new java.lang.String[] { });
    OChatProto.internal_static_ochat_proto_Req_RecommendStrangers_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(56);
    // Req_RecommendStrangers at 56 has Count then Gender. Its response at 57 has the single name
    // "StrangerList".
    OChatProto.internal_static_ochat_proto_Req_RecommendStrangers_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_RecommendStrangers_descriptor,
        new java.lang.String[] { "Count", "Gender", });
    OChatProto.internal_static_ochat_proto_Rsp_RecommendStrangers_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(57);
    OChatProto.internal_static_ochat_proto_Rsp_RecommendStrangers_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_RecommendStrangers_descriptor,
        new java.lang.String[] { "StrangerList", });
    OChatProto.internal_static_ochat_proto_Req_RandMatchBreakPair_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(58);
    // Req_RandMatchBreakPair at 58 is the last request, with the single field "GroupId". Its
    // response at 59 closes the even/odd run.
    OChatProto.internal_static_ochat_proto_Req_RandMatchBreakPair_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Req_RandMatchBreakPair_descriptor,
        new java.lang.String[] { "GroupId", });
    OChatProto.internal_static_ochat_proto_Rsp_RandMatchBreakPair_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(59);
    OChatProto.internal_static_ochat_proto_Rsp_RandMatchBreakPair_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Rsp_RandMatchBreakPair_descriptor,
        new java.lang.String[] { });
    // The Evt_ messages start at 60 and are not paired, which breaks the even/odd pattern used
    // from 8 to 59. Evt_RecvMsg has two names, Msg and GroupBriefInfo.
    OChatProto.internal_static_ochat_proto_Evt_RecvMsg_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(60);
    OChatProto.internal_static_ochat_proto_Evt_RecvMsg_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Evt_RecvMsg_descriptor,
        new java.lang.String[] { "Msg", "GroupBriefInfo", });
    OChatProto.internal_static_ochat_proto_Evt_RandMatchResult_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(61);
    // "Parter" is used exactly as it stands, so the lookup expects accessors such as getParter;
    // the runtime does not adjust spellings.
    OChatProto.internal_static_ochat_proto_Evt_RandMatchResult_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Evt_RandMatchResult_descriptor,
        new java.lang.String[] { "GroupId", "Parter", });
    // Evt_RandMatchPairBroken at 62 has two fields, GroupId then FromUid.
    OChatProto.internal_static_ochat_proto_Evt_RandMatchPairBroken_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(62);
    OChatProto.internal_static_ochat_proto_Evt_RandMatchPairBroken_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Evt_RandMatchPairBroken_descriptor,
        new java.lang.String[] { "GroupId", "FromUid", });
    // Index 63 is the highest position read. List.get throws IndexOutOfBoundsException if the file
    // has fewer message types than the indices used here, in which case the steps after the
    // failing lookup never run.
    OChatProto.internal_static_ochat_proto_Evt_RedPointsChanged_descriptor =
      OChatProto.getDescriptor().getMessageTypes().get(63);
    OChatProto.internal_static_ochat_proto_Evt_RedPointsChanged_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessage.FieldAccessorTable(
        OChatProto.internal_static_ochat_proto_Evt_RedPointsChanged_descriptor,
        new java.lang.String[] { "RedPoints", });
    // Returning null means the runtime gets no ExtensionRegistry with which to reparse the file.
    // The descriptors and tables assigned above therefore remain as set.
    return null;
  }
}
