// Stands in for the OChat chat server's data and logic: users, devices, friends, applies, groups, messages, photos, files.
package chatserver;

import com.belrovex.ochat.proto.OChatProto.*;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/**
 * All state in memory behind one lock (this object). Every answer is computed from the request and
 * this state. TCP commands go through {@link #handle}; the HTTP actions are sendMsg, uploadPhoto,
 * uploadPortrait and file. Pushes are collected in {@link Reply#pushes} and written by the caller
 * after the answer.
 */
final class ServerState {

    // group types, as ChatActivity compares them: 1 one-to-one (couple), 2 room, 30 random pair
    static final int TYPE_COUPLE = 1, TYPE_ROOM = 2, TYPE_RAND_PAIR = 30;

    // error codes (0 = ok)
    static final int E_NOT_LOGGED_IN = 1, E_WRONG_SIGN = 2, E_UNKNOWN_USER = 3, E_UNKNOWN_GROUP = 4,
            E_UNKNOWN_APPLY = 5, E_NOT_MEMBER = 6, E_EMPTY_NICK = 7, E_NOT_FRIENDS = 8,
            E_BAD_TARGET = 9, E_NOT_ALLOWED = 10, E_BAD_REQUEST = 11, E_UNKNOWN_PHOTO = 12,
            E_UNKNOWN_MSG = 13, E_UNKNOWN_COMMAND = 14;

    static final int CONTROL_FLAGS = 0x07;      // random chat, rooms, find love
    static final int APPLY_PAGE = 100, MSG_PAGE = 20, STRANGER_PAGE = 20;

    static final class User {
        int uid; String mid; String password; String nick; int gender; String portrait = "";
        boolean fresh = true; int lastActive; Map<String, String> device = new LinkedHashMap<>();
        final List<Photo> photos = new ArrayList<>();     // oldest first
        final Set<Integer> friends = new LinkedHashSet<>();
    }
    static final class Photo { String id; int createTime; String url; }
    static final class Apply { int id, from, to, status, createTime; }   // status 0 pending, 1 accepted, 2 refused
    static final class Member { int unread; String lastRead = ""; boolean hidden; }
    static final class Msg { String id; int type; int createTime; String text = "", fileUrl = "", orgUrl = ""; int sender; }
    static final class Group {
        String id; int type; int createTime; String name = "", icon = ""; int roomId;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final List<Msg> msgs = new ArrayList<>();          // oldest first
    }
    static final class Push { final int uid, command; final byte[] body;
        Push(int uid, int command, byte[] body) { this.uid = uid; this.command = command; this.body = body; } }
    static final class Reply {
        int error; byte[] body = new byte[0]; final List<Push> pushes = new ArrayList<>();
        Reply ok(com.google.protobuf.MessageLite m) { body = m.toByteArray(); return this; }
        Reply err(int code) { error = code; body = new byte[0]; return this; }
    }
    static final class Fail extends Exception { final int code; Fail(int code) { super(null, null, false, false); this.code = code; } }

    /** Session of one TCP link; uid 0 until Reg. */
    static final class Session { int uid; }

    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> uidByMid = new HashMap<>();
    final Map<Integer, Apply> applies = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Group> coupleByPair = new HashMap<>();
    final Map<String, Integer> photoOwner = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Deque<Integer> matchQueue = new ArrayDeque<>();
    private int nextUid = 10001, nextApplyId = 1, nextGroupId = 1001, nextMsgId = 1, nextPhotoId = 1, nextFileId = 1;

    ServerState() {
        String[] rooms = {"Lobby", "Music", "Movies", "Travel"};
        for (int i = 0; i < rooms.length; i++) {
            Group g = newGroup(TYPE_ROOM);
            g.name = rooms[i];
            g.roomId = i + 1;
        }
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- TCP commands

    synchronized Reply handle(Session s, int command, byte[] body) {
        Reply r = new Reply();
        try {
            if (command == 3) return r;                          // heartbeat: empty answer
            if (command == 1) return reg(s, Req_Reg.parseFrom(body), r);
            User me = s.uid == 0 ? null : users.get(s.uid);
            if (me == null) return r.err(E_NOT_LOGGED_IN);
            me.lastActive = now();
            switch (command) {
                case 4: return setProfile(me, Req_SetProfile.parseFrom(body), r);
                case 5: return otherProfile(me, Req_GetOtherProfile.parseFrom(body), r);
                case 7: return removePhoto(me, Req_RemovePhoto.parseFrom(body), r);
                case 8: return r.ok(Rsp_GetProfile.newBuilder().setNick(me.nick).setGender(me.gender)
                        .setPortrait(me.portrait).addAllPhotoList(photos(me)).build());
                case 102: return coupleGroup(me, Req_GetOrCreateCoupleGroup.parseFrom(body), r);
                case 103: return r.ok(Rsp_GetRecentGroupList.newBuilder().addAllGroupList(recentGroups(me)).build());
                case 104: return msgList(me, Req_GetMsgList.parseFrom(body), r);
                case 105: return groupUsers(me, Req_GetGroupUserList.parseFrom(body), r);
                case 106: return joinGroup(me, Req_JoinGroup.parseFrom(body), r);
                case 107: return quitGroup(me, Req_QuitGroup.parseFrom(body), r);
                case 108: return hideGroup(me, Req_HideGroup.parseFrom(body), r);
                case 109: return markLastMsg(me, Req_MarkLastMsg.parseFrom(body), r);
                case 201: return roomList(me, r);
                case 301: return strangers(me, Req_RecommendStrangers.parseFrom(body), r);
                case 601: return matchStart(me, r);
                case 602: matchQueue.remove((Integer) me.uid); return r;
                case 603: return breakPair(me, Req_RandMatchBreakPair.parseFrom(body), r);
                case 701: return applyFriend(me, Req_ApplyFriend.parseFrom(body), r);
                case 702: return dealApply(me, Req_DealFriendApply.parseFrom(body), r);
                case 703: return deleteFriend(me, Req_DeleteFriend.parseFrom(body), r);
                case 704: {
                    Rsp_GetFriendList.Builder b = Rsp_GetFriendList.newBuilder();
                    for (int f : me.friends) b.addFriendList(userForChat(users.get(f)));
                    return r.ok(b.build());
                }
                case 705: return applyList(me, Req_GetFriendApplyList.parseFrom(body), r);
                default: return r.err(E_UNKNOWN_COMMAND);
            }
        } catch (InvalidProtocolBufferException e) {
            return r.err(E_BAD_REQUEST);
        } catch (Fail f) {
            return r.err(f.code);
        }
    }

    /** The link of this session closed: leave the match queue, break an open random pair. */
    synchronized List<Push> disconnected(Session s) {
        List<Push> out = new ArrayList<>();
        if (s.uid == 0) return out;
        matchQueue.remove((Integer) s.uid);
        for (Group g : new ArrayList<>(groups.values()))
            if (g.type == TYPE_RAND_PAIR && g.members.containsKey(s.uid)) endPair(g, s.uid, out);
        return out;
    }

    private Reply reg(Session s, Req_Reg req, Reply r) {
        if (req.getMid().isEmpty()) return r.err(E_BAD_REQUEST);
        Integer known = uidByMid.get(req.getMid());
        User u;
        if (known != null) {
            u = users.get(known);
        } else {
            u = new User();
            u.uid = nextUid++;
            u.mid = req.getMid();
            u.password = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(random.nextInt() & 0xffff);
            u.nick = "User" + u.uid;
            users.put(u.uid, u);
            uidByMid.put(u.mid, u.uid);
        }
        u.device.put("channel", req.getChannel());
        u.device.put("version", String.valueOf(req.getVersion()));
        u.device.put("os", req.getOs() + " " + req.getOsVersion());
        u.device.put("lang", req.getLang());
        u.device.put("mac", req.getMacAddress());
        u.device.put("name", req.getDeviceName());
        u.lastActive = now();
        s.uid = u.uid;
        return r.ok(Rsp_Reg.newBuilder().setUid(u.uid).setPassword(u.password).setNick(u.nick)
                .setGender(u.gender).setPortrait(u.portrait)
                .setRedPoints(RedPoints.newBuilder().setFriendApply(pendingApplies(u.uid)))
                .setControlFlags(CONTROL_FLAGS).setFresh(u.fresh)
                .addAllGroupList(recentGroups(u)).build());
    }

    private Reply setProfile(User me, Req_SetProfile req, Reply r) {
        String nick = req.hasNick() ? req.getNick().trim() : me.nick;
        if (nick.isEmpty()) return r.err(E_EMPTY_NICK);
        me.nick = nick;
        if (req.hasGender()) me.gender = req.getGender();
        me.fresh = false;
        return r.ok(Rsp_SetProfile.newBuilder().setNick(me.nick).setGender(me.gender).setPortrait(me.portrait).build());
    }

    private Reply otherProfile(User me, Req_GetOtherProfile req, Reply r) throws Fail {
        User u = user(req.getUid());
        return r.ok(Rsp_GetOtherProfile.newBuilder().setNick(u.nick).setGender(u.gender).setPortrait(u.portrait)
                .addAllPhotoList(photos(u)).setIsFriend(me.friends.contains(u.uid)).build());
    }

    private Reply removePhoto(User me, Req_RemovePhoto req, Reply r) {
        Integer owner = photoOwner.get(req.getPhotoId());
        if (owner == null || owner != me.uid) return r.err(E_UNKNOWN_PHOTO);
        me.photos.removeIf(p -> p.id.equals(req.getPhotoId()));
        photoOwner.remove(req.getPhotoId());
        return r;
    }

    private Reply coupleGroup(User me, Req_GetOrCreateCoupleGroup req, Reply r) throws Fail {
        User other = user(req.getToUid());
        if (other.uid == me.uid) return r.err(E_BAD_TARGET);
        if (!me.friends.contains(other.uid)) return r.err(E_NOT_FRIENDS);
        String key = Math.min(me.uid, other.uid) + ":" + Math.max(me.uid, other.uid);
        Group g = coupleByPair.get(key);
        if (g == null) {
            g = newGroup(TYPE_COUPLE);
            g.members.put(me.uid, new Member());
            g.members.put(other.uid, new Member());
            coupleByPair.put(key, g);
        }
        g.members.get(me.uid).hidden = false;
        return r.ok(Rsp_GetOrCreateCoupleGroup.newBuilder().setGroupInfo(groupInfo(g, me.uid)).build());
    }

    /**
     * Paging: direction 0 (or no msg_id) = the newest `count` messages; -1 = the `count` messages
     * just older than msg_id; 1 = the `count` messages just newer than msg_id. Each page is in
     * time order (oldest first), so the first message's id is the key for the next older page, and
     * a page shorter than `count` means nothing more that way.
     */
    private Reply msgList(User me, Req_GetMsgList req, Reply r) throws Fail {
        Group g = memberGroup(me, req.getGroupId());
        int count = req.getCount() > 0 ? req.getCount() : MSG_PAGE;
        List<Msg> all = g.msgs;
        int from, to;                                           // [from, to)
        if (req.getDirection() == 0 || req.getMsgId().isEmpty()) {
            to = all.size(); from = Math.max(0, to - count);
        } else {
            int at = indexOf(g, req.getMsgId());
            if (at < 0) return r.err(E_UNKNOWN_MSG);
            if (req.getDirection() < 0) { to = at; from = Math.max(0, to - count); }
            else { from = at + 1; to = Math.min(all.size(), from + count); }
        }
        Rsp_GetMsgList.Builder b = Rsp_GetMsgList.newBuilder();
        for (int i = from; i < to; i++) b.addMsgList(msgForRecv(g, all.get(i)));
        return r.ok(b.build());
    }

    private Reply groupUsers(User me, Req_GetGroupUserList req, Reply r) throws Fail {
        Group g = memberGroup(me, req.getGroupId());
        Rsp_GetGroupUserList.Builder b = Rsp_GetGroupUserList.newBuilder();
        for (int uid : g.members.keySet()) b.addUserList(userForChat(users.get(uid)));
        return r.ok(b.build());
    }

    private Reply joinGroup(User me, Req_JoinGroup req, Reply r) throws Fail {
        Group g = group(req.getGroupId());
        if (g.type != TYPE_ROOM) return r.err(E_NOT_ALLOWED);
        boolean isNew = !g.members.containsKey(me.uid);
        if (isNew) g.members.put(me.uid, new Member());
        g.members.get(me.uid).hidden = false;
        return r.ok(Rsp_JoinGroup.newBuilder().setNewJoin(isNew ? 1 : 0).build());
    }

    private Reply quitGroup(User me, Req_QuitGroup req, Reply r) throws Fail {
        Group g = memberGroup(me, req.getGroupId());
        if (g.type != TYPE_ROOM) return r.err(E_NOT_ALLOWED);
        g.members.remove(me.uid);
        return r;
    }

    private Reply hideGroup(User me, Req_HideGroup req, Reply r) throws Fail {
        Member m = memberGroup(me, req.getGroupId()).members.get(me.uid);
        m.hidden = true;
        m.unread = 0;
        return r;
    }

    private Reply markLastMsg(User me, Req_MarkLastMsg req, Reply r) throws Fail {
        Group g = memberGroup(me, req.getGroupId());
        int at = indexOf(g, req.getMsgId());
        if (at < 0) return r.err(E_UNKNOWN_MSG);
        Member m = g.members.get(me.uid);
        int lastAt = indexOf(g, m.lastRead);
        if (at > lastAt) m.lastRead = req.getMsgId();           // never moves backwards
        int unread = 0;
        for (int i = indexOf(g, m.lastRead) + 1; i < g.msgs.size(); i++)
            if (g.msgs.get(i).sender != me.uid) unread++;
        m.unread = unread;
        return r;
    }

    private Reply roomList(User me, Reply r) {
        Rsp_GetRoomGroupList.Builder b = Rsp_GetRoomGroupList.newBuilder();
        for (Group g : groups.values()) if (g.type == TYPE_ROOM) b.addGroupList(groupInfo(g, me.uid));
        return r.ok(b.build());
    }

    /** Other users, not friends, of the asked gender when 1 or 2; most recently active first. */
    private Reply strangers(User me, Req_RecommendStrangers req, Reply r) {
        int count = req.getCount() > 0 ? req.getCount() : STRANGER_PAGE;
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (u.uid != me.uid && !me.friends.contains(u.uid)
                    && (req.getGender() != 1 && req.getGender() != 2 || u.gender == req.getGender())) list.add(u);
        list.sort((a, b) -> b.lastActive != a.lastActive ? Integer.compare(b.lastActive, a.lastActive) : Integer.compare(b.uid, a.uid));
        Rsp_RecommendStrangers.Builder b = Rsp_RecommendStrangers.newBuilder();
        for (int i = 0; i < list.size() && i < count; i++) b.addStrangerList(userForChat(list.get(i)));
        return r.ok(b.build());
    }

    /** Waits in the queue, or pairs with the longest-waiting other user into a new type-30 group. */
    private Reply matchStart(User me, Reply r) {
        if (matchQueue.contains(me.uid)) return r;              // the app resends every 10 s
        for (Group g : groups.values())                         // a resend that crossed the 10002 push
            if (g.type == TYPE_RAND_PAIR && g.members.containsKey(me.uid)) return r;
        Integer partner = null;
        for (Integer w : matchQueue) if (w != me.uid) { partner = w; break; }
        if (partner == null) { matchQueue.addLast(me.uid); return r; }
        matchQueue.remove(partner);
        Group g = newGroup(TYPE_RAND_PAIR);
        g.name = "";
        g.members.put(partner, new Member());
        g.members.put(me.uid, new Member());
        User p = users.get(partner);
        r.pushes.add(new Push(me.uid, 10002, Evt_RandMatchResult.newBuilder().setGroupId(g.id).setParter(userForChat(p)).build().toByteArray()));
        r.pushes.add(new Push(p.uid, 10002, Evt_RandMatchResult.newBuilder().setGroupId(g.id).setParter(userForChat(me)).build().toByteArray()));
        return r;
    }

    private Reply breakPair(User me, Req_RandMatchBreakPair req, Reply r) throws Fail {
        Group g = memberGroup(me, req.getGroupId());
        if (g.type != TYPE_RAND_PAIR) return r.err(E_NOT_ALLOWED);
        endPair(g, me.uid, r.pushes);
        return r;
    }

    /** Closes a random pair: both leave the group and both sides get 10003 (the app ignores its own). */
    private void endPair(Group g, int fromUid, List<Push> out) {
        byte[] evt = Evt_RandMatchPairBroken.newBuilder().setGroupId(g.id).setFromUid(fromUid).build().toByteArray();
        for (int uid : g.members.keySet()) out.add(new Push(uid, 10003, evt));
        g.members.clear();
    }

    private Reply applyFriend(User me, Req_ApplyFriend req, Reply r) throws Fail {
        User to = user(req.getToUid());
        if (to.uid == me.uid) return r.err(E_BAD_TARGET);
        if (me.friends.contains(to.uid)) return r.err(E_BAD_TARGET);
        Apply a = null;
        for (Apply x : applies.values()) if (x.status == 0 && x.from == me.uid && x.to == to.uid) a = x;
        if (a == null) {
            a = new Apply();
            a.id = nextApplyId++;
            a.from = me.uid;
            a.to = to.uid;
            applies.put(a.id, a);
        }
        a.createTime = now();
        r.pushes.add(redPointsPush(to.uid));
        return r;
    }

    private Reply dealApply(User me, Req_DealFriendApply req, Reply r) {
        Apply a = applies.get(req.getApplyId());
        if (a == null || a.to != me.uid || a.status != 0) return r.err(E_UNKNOWN_APPLY);
        if (req.getResult() == 1) {
            a.status = 1;
            me.friends.add(a.from);
            users.get(a.from).friends.add(me.uid);
            for (Apply x : applies.values())                     // a crossed apply is settled too
                if (x.status == 0 && x.from == me.uid && x.to == a.from) x.status = 1;
        } else {
            a.status = 2;
        }
        r.pushes.add(redPointsPush(me.uid));
        r.pushes.add(redPointsPush(a.from));
        return r;
    }

    private Reply deleteFriend(User me, Req_DeleteFriend req, Reply r) throws Fail {
        User u = user(req.getToUid());
        if (!me.friends.remove(u.uid)) return r.err(E_NOT_FRIENDS);
        u.friends.remove(me.uid);
        return r;
    }

    /** Applies sent and received, newest first; last_apply_id > 0 continues below that id. */
    private Reply applyList(User me, Req_GetFriendApplyList req, Reply r) {
        int count = req.getCount() > 0 ? req.getCount() : APPLY_PAGE;
        List<Apply> mine = new ArrayList<>();
        for (Apply a : applies.values())
            if ((a.to == me.uid || a.from == me.uid) && (req.getLastApplyId() <= 0 || a.id < req.getLastApplyId())) mine.add(a);
        mine.sort((x, y) -> Integer.compare(y.id, x.id));
        Rsp_GetFriendApplyList.Builder b = Rsp_GetFriendApplyList.newBuilder();
        for (int i = 0; i < mine.size() && i < count; i++) {
            Apply a = mine.get(i);
            boolean recv = a.to == me.uid;
            b.addFriendApplyList(FriendApply.newBuilder().setId(a.id).setOther(userForChat(users.get(recv ? a.from : a.to)))
                    .setStatus(a.status).setCreateTime(a.createTime).setRecv(recv));
        }
        return r.ok(b.build());
    }

    // ---------------------------------------------------------------- HTTP actions (answer: ret code + values)

    /** Checks uid + sign; returns the user or throws Fail(E_WRONG_SIGN / E_UNKNOWN_USER). */
    private User signed(String uid, String sign) throws Fail {
        int id;
        try { id = Integer.parseInt(uid == null ? "" : uid.trim()); } catch (NumberFormatException e) { throw new Fail(E_UNKNOWN_USER); }
        User u = users.get(id);
        if (u == null) throw new Fail(E_UNKNOWN_USER);
        if (sign == null || !md5Hex(u.uid + u.password).equalsIgnoreCase(sign.trim())) throw new Fail(E_WRONG_SIGN);
        return u;
    }

    /** Stores a message sent over HTTP; returns its id. Pushes 10001 to every member, the sender included. */
    synchronized String sendMsg(String uid, String sign, String groupId, String type, String text,
                                String fileName, byte[] file, String baseUrl, List<Push> out) throws Fail {
        User me = signed(uid, sign);
        Group g = memberGroup(me, groupId);
        int t;
        try { t = Integer.parseInt(type == null ? "" : type.trim()); } catch (NumberFormatException e) { throw new Fail(E_BAD_REQUEST); }
        Msg m = new Msg();
        m.type = t;
        if (t == 100) {
            if (text == null || text.isEmpty()) throw new Fail(E_BAD_REQUEST);
            m.text = text;
        } else if (t == 200 || t == 300) {
            if (file == null) throw new Fail(E_BAD_REQUEST);
            m.fileUrl = storeFile(fileName, file, baseUrl);
            m.orgUrl = m.fileUrl;
        } else {
            throw new Fail(E_BAD_REQUEST);
        }
        m.id = String.valueOf(nextMsgId++);
        m.createTime = now();
        m.sender = me.uid;
        g.msgs.add(m);
        me.lastActive = m.createTime;
        for (Map.Entry<Integer, Member> e : g.members.entrySet()) {
            Member mb = e.getValue();
            mb.hidden = false;                                  // a new message brings a hidden group back
            if (e.getKey() == me.uid) { mb.lastRead = m.id; mb.unread = 0; } else mb.unread++;
            GroupInfo gi = groupInfo(g, e.getKey());
            out.add(new Push(e.getKey(), 10001, Evt_RecvMsg.newBuilder().setMsg(msgForRecv(g, m))
                    .setGroupBriefInfo(GroupBriefInfo.newBuilder().setId(g.id).setType(g.type).setName(gi.getName())).build().toByteArray()));
        }
        return m.id;
    }

    /** Adds a photo to the user's album; returns it. */
    synchronized Photo uploadPhoto(String uid, String sign, String fileName, byte[] file, String baseUrl) throws Fail {
        User me = signed(uid, sign);
        if (file == null) throw new Fail(E_BAD_REQUEST);
        Photo p = new Photo();
        p.id = String.valueOf(nextPhotoId++);
        p.createTime = now();
        p.url = storeFile(fileName, file, baseUrl);
        me.photos.add(p);
        photoOwner.put(p.id, me.uid);
        return p;
    }

    /** Replaces the user's portrait; returns its url. */
    synchronized String uploadPortrait(String uid, String sign, String fileName, byte[] file, String baseUrl) throws Fail {
        User me = signed(uid, sign);
        if (file == null) throw new Fail(E_BAD_REQUEST);
        me.portrait = storeFile(fileName, file, baseUrl);
        return me.portrait;
    }

    synchronized byte[] file(String name) { return files.get(name); }

    private String storeFile(String fileName, byte[] data, String baseUrl) {
        String ext = "";
        if (fileName != null) {
            String base = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
            int dot = base.lastIndexOf('.');
            if (dot >= 0 && base.length() - dot <= 6) ext = base.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        }
        String name = (nextFileId++) + "-" + Integer.toHexString(random.nextInt() & 0xfffffff) + ext;
        files.put(name, data);
        return baseUrl + "/files/" + name;
    }

    // ---------------------------------------------------------------- helpers

    private Group newGroup(int type) {
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.type = type;
        g.createTime = now();
        groups.put(g.id, g);
        return g;
    }

    private User user(int uid) throws Fail {
        User u = users.get(uid);
        if (u == null) throw new Fail(E_UNKNOWN_USER);
        return u;
    }

    private Group group(String id) throws Fail {
        Group g = groups.get(id);
        if (g == null) throw new Fail(E_UNKNOWN_GROUP);
        return g;
    }

    private Group memberGroup(User me, String id) throws Fail {
        Group g = group(id);
        if (!g.members.containsKey(me.uid)) throw new Fail(E_NOT_MEMBER);
        return g;
    }

    private static int indexOf(Group g, String msgId) {
        if (msgId == null || msgId.isEmpty()) return -1;
        for (int i = g.msgs.size() - 1; i >= 0; i--) if (g.msgs.get(i).id.equals(msgId)) return i;
        return -1;
    }

    private int pendingApplies(int uid) {
        int n = 0;
        for (Apply a : applies.values()) if (a.to == uid && a.status == 0) n++;
        return n;
    }

    private Push redPointsPush(int uid) {
        return new Push(uid, 10004, Evt_RedPointsChanged.newBuilder()
                .setRedPoints(RedPoints.newBuilder().setFriendApply(pendingApplies(uid))).build().toByteArray());
    }

    /** The user's visible groups (couple and joined rooms, not random pairs), most recently active first. */
    List<GroupInfo> recentGroups(User u) {
        List<GroupInfo> list = new ArrayList<>();
        for (Group g : groups.values()) {
            Member m = g.members.get(u.uid);
            if (m != null && !m.hidden && g.type != TYPE_RAND_PAIR) list.add(groupInfo(g, u.uid));
        }
        list.sort((a, b) -> Long.compare(b.getActiveTime(), a.getActiveTime()));
        return list;
    }

    /** GroupInfo as one member sees it: a couple group is named after and shows the other member. */
    private GroupInfo groupInfo(Group g, int viewer) {
        GroupInfo.Builder b = GroupInfo.newBuilder().setId(g.id).setType(g.type).setCreateTime(g.createTime)
                .setName(g.name).setIcon(g.icon).setRoomId(g.roomId);
        if (g.type == TYPE_COUPLE) {
            for (int uid : g.members.keySet()) if (uid != viewer) {
                User o = users.get(uid);
                b.setName(o.nick).setIcon(o.portrait);
            }
        }
        Member m = g.members.get(viewer);
        b.setUnreadCount(m == null ? 0 : m.unread);
        if (g.msgs.isEmpty()) {
            b.setActiveTime(g.createTime);
        } else {
            Msg last = g.msgs.get(g.msgs.size() - 1);
            b.setActiveTime(last.createTime).setLastMsg(msgForRecv(g, last));
        }
        return b.build();
    }

    private MsgForRecv msgForRecv(Group g, Msg m) {
        return MsgForRecv.newBuilder().setId(m.id).setType(m.type).setCreateTime(m.createTime).setText(m.text)
                .setFileUrl(m.fileUrl).setOrgUrl(m.orgUrl).setGroupId(g.id).setGroupType(g.type)
                .setSender(userForChat(users.get(m.sender))).build();
    }

    private static UserForChat userForChat(User u) {
        return UserForChat.newBuilder().setId(u.uid).setNick(u.nick).setGender(u.gender).setPortrait(u.portrait).build();
    }

    private static List<UserPhoto> photos(User u) {
        List<UserPhoto> list = new ArrayList<>();
        for (Photo p : u.photos) list.add(UserPhoto.newBuilder().setId(p.id).setCreateTime(p.createTime).setUrl(p.url).build());
        return list;
    }
}
