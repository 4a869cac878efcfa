/*
 * Fetches lists of share-target apps from a remote server, keeps them in static lists, and picks
 * installed entries from them, offering a download dialog when a listed app is missing.
 * getShareSource sends an asynchronous GET whose AES-decrypted JSON array parseData routes by
 * share_flag into shareInfo, shareFriendInfo or shareQuanInfo/shareQunInfo, also refreshing the
 * package and name arrays in AppChecker. The check*Install methods walk one list from a start
 * index downward and either return the first installed entry or show goDown's dialog and throw
 * DownloadingException. Declining in that dialog resumes the same walk one index lower. All state
 * is static and shared, so lookups made before a load finishes see empty lists; getBlackList fills
 * blackList the same way.
 */
package com.tortavo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import c.AppChecker;

import com.tortavo.act.HomeActivity;
import com.tortavo.common.Constant;
import com.tortavo.d.ErrorRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareUtils {

    /**
     * Threshold on an entry's third field (r): checkCircleInstall only considers entries with r <=
     * 70000 and checkReqCircleInstall only those above, so any numeric r falls into exactly one of
     * the two walks.
     */
    private static final int REQFLAG = 70000;

    private static String TAG  = "ShareUtils";

    /**
     * Entries from share_flag 905, each [p, s, r, n, n_d], or seven elements adding d_url and
     * _info when n_d equals DOWNTRUE. They are stored in reverse JSON order, so the descending
     * walks below visit the server's first item first.
     */
    private static List<String[]> shareInfo = new ArrayList<>();//分享信息

    /**
     * Same layout as shareInfo, filled by parseHaoyou from share_flag 907, also in reverse JSON
     * order.
     */
    private static List<String[]> shareFriendInfo = new ArrayList<>();

    /**
     * Filled by parseJs from share_flag 906 in JSON order: entries with t "1" go here, t "2" to
     * shareQunInfo, and any other t is dropped.
     */
    private static List<String[]> shareQuanInfo = new ArrayList<>();
    private static List<String[]> shareQunInfo = new ArrayList<>();
    /**
     * Replaced in full by parseBlackListData on each successful blacklist response.
     */
    public static List<String> blackList = new ArrayList<>();

    /**
     * An r above 20000 sets isQun and is the filter used by getQuanStringName and checkPackageReq.
     * This differs from REQFLAG, so r 50000 counts as above splitNum yet lies in
     * checkCircleInstall's <= REQFLAG range.
     */
    private static int splitNum = 20000;

    /**
     * Recomputed only when a non-empty 905 array is parsed, so an empty response keeps the
     * previous value; while false, checkPackageReq returns true.
     */
    private static boolean isQun = false;//判断是否有群

    /**
     * n_d value marking entries that carry d_url and _info; only these entries get seven elements
     * and only they can open goDown's dialog.
     */
    private static final String DOWNTRUE = "3001";

    private static final String DOWNFALSE = "3002";

    /**
     * 加载分享媒体信息
     *
     * @param mContext
     * @param urlAddress
     */
    public static void getShareSource(final Context mContext, String urlAddress, final int share_flag) {
        // Spaces are stripped from the version code, version name, brand and urlAddress. The
        // millisecond time gives every request a different URL. open_id is read from the
        // wx_open_id preferences, or empty if unset.
        String url = Constant.getShareServer() + "/ShareInfo3" + "?p="
                + Constant.PACKFLAG + "&vc="
                + AppUtils.getVersionCode(mContext).replace(" ", "") + "&vn="
                + AppUtils.getVersionName(mContext).replace(" ", "") + "&app_system="
                + "android" + "&phone_brand="
                + SystemUtills.getDeviceBrand().replace(" ", "") + "&connection_type="
                + NetUtils.getNetworkState(mContext) + "&open_id="+mContext.getSharedPreferences("wx_open_id",Context.MODE_PRIVATE).getString("WX_OPEN_ID","")+"&ua="
                + urlAddress.replace(" ", "") + "&time="
                + System.currentTimeMillis() + "&share_flag=" + share_flag;
        RequestParams params = new RequestParams(url);

        // The request is asynchronous, so this method returns before any list is updated; callers
        // cannot read the lists right after calling it.
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty body is ignored and all lists keep their old contents; otherwise the
                // body is AES-decrypted with UEncrypt before it is parsed as a JSON array.
                if (!StringUtils.isEmpty(response)) {
                    String result = UEncrypt.getInstance().build(mContext).decryptAES(response);
                    try {
                        // If parsing throws partway, the target list has already been cleared and
                        // holds only the entries read so far. Integer.valueOf on r throws
                        // NumberFormatException, which this catch does not handle.
                        parseData(new JSONArray(result), share_flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.v(TAG, "http request onCancelled...");
            }

            @Override
            public void onError(Throwable ex, boolean is_http) {
                LogUtils.v(TAG, "http request onError...");

                ErrorRecord errorRecord = new ErrorRecord();
                // HTTP failures record their status code and message; any other throwable is
                // recorded as code -1.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int errorCode = httpEx.getCode();
                    String errorMsg = httpEx.getMessage();
                    LogUtils.d(TAG, "http-onError-1:" + httpEx.toString());
                    errorRecord.setCode("" + errorCode);
                    errorRecord.setMessage(errorMsg);
                } else { // 其他错误
                    errorRecord.setCode("-1");
                    errorRecord.setMessage("server error");
                    LogUtils.d(TAG, "http-onError-2:" + ex.toString());
                }

            }

            @Override
            public void onFinished() {
                LogUtils.v(TAG, "http request onFinished...");
            }
        });
    }

    /**
     * For 905 and 907 the request time is stamped into Constant even for an empty array, but the
     * list is only cleared and refilled when entries arrived. For 906 both lists are cleared
     * unconditionally, so an empty response leaves them empty.
     */
    private static void parseData(JSONArray data, int shareFlag) throws JSONException {
        switch (shareFlag) {
            case 905: // 朋友圈
                Constant.QUANREQUESTTIME = System.currentTimeMillis();
                if(data.length() > 0){
                    shareInfo.clear();
                    parsePengYouQuan(data);
                }
                break;
            case 906:
                shareQuanInfo.clear();
                shareQunInfo.clear();
                parseJs(data);
                break;
            case 907: // 好友
                Constant.HAOYOUREQUESTTIME = System.currentTimeMillis();
                if(data.length() > 0){
                    shareFriendInfo.clear();
                    parseHaoyou(data);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Iterates from the last JSON item down and appends, so shareFriendInfo index i and the
     * pList/nList index i describe the same entry. A missing key throws JSONException; DOWNTRUE
     * entries also require d_url and _info.
     */
    private static void parseHaoyou(JSONArray data) throws JSONException {
        List<String> pList = new ArrayList<>();
        List<String> nList = new ArrayList<>();
        for(int i = data.length()-1;i>-1;i--){
            JSONObject obj = data.getJSONObject(i);
            pList.add(obj.getString("p"));
            nList.add(obj.getString("s"));

            if(obj.getString("n_d").equals(DOWNTRUE)){
                shareFriendInfo.add(new String[]{obj.getString("p"),obj.getString("s"),obj.getString("r"),obj.getString("n"),obj.getString("n_d"),obj.getString("d_url"),obj.getString("_info")});
            }else{
                shareFriendInfo.add(new String[]{obj.getString("p"),obj.getString("s"),obj.getString("r"),obj.getString("n"),obj.getString("n_d")});
            }
        }
        // Replaces AppChecker's friend arrays on every non-empty 907 parse;
        // getDefaultApplicationDaoXu reads them.
        AppChecker.friendPackages = pList.toArray(new String[pList.size()]);
        AppChecker.friendNames = nList.toArray(new String[nList.size()]);
    }

    /**
     * Unlike the other parsers, this keeps JSON order and touches no AppChecker arrays.
     */
    private static void parseJs(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            if (obj.getString("t").equals("1")) {
                if(obj.getString("n_d").equals(DOWNTRUE)){
                    shareQuanInfo.add(new String[]{obj.getString("p"), obj.getString("s"), obj.getString("r"), obj.getString("n"),obj.getString("n_d"),obj.getString("d_url"),obj.getString("_info")});
                }else{
                    shareQuanInfo.add(new String[]{obj.getString("p"), obj.getString("s"), obj.getString("r"), obj.getString("n"),obj.getString("n_d")});
                }
            } else if (obj.getString("t").equals("2")) {
                if(obj.getString("n_d").equals(DOWNTRUE)){
                    shareQunInfo.add(new String[]{obj.getString("p"), obj.getString("s"), obj.getString("r"), obj.getString("n"),obj.getString("n_d"),obj.getString("d_url"),obj.getString("_info")});
                }else{
                    shareQunInfo.add(new String[]{obj.getString("p"), obj.getString("s"), obj.getString("r"), obj.getString("n"),obj.getString("n_d")});
                }
            }
        }
    }

    /**
     * 解析朋友圈数据
     *
     * @param obj
     * @throws JSONException
     */
    private static void parsePengYouQuan(JSONArray obj) throws JSONException {
        List<String> pList = new ArrayList<>();
        List<String> nList = new ArrayList<>();
        // Reset first so isQun reflects only this array. For example, if one entry has r "25000",
        // then 25000 > 20000 sets it to true.
        isQun = false;
        for (int i = obj.length()-1; i > -1; i--) {
            JSONObject jobj = obj.getJSONObject(i);
            pList.add(jobj.getString("p"));
            nList.add(jobj.getString("s"));
            int req = Integer.valueOf(jobj.getString("r"));
            if (req > splitNum) {
                isQun = true;
            }
            if(jobj.getString("n_d").equals(DOWNTRUE)){
                shareInfo.add(new String[]{jobj.getString("p"), jobj.getString("s"), jobj.getString("r"), jobj.getString("n"),jobj.getString("n_d"),jobj.getString("d_url"),jobj.getString("_info")});
            }else{
                shareInfo.add(new String[]{jobj.getString("p"), jobj.getString("s"), jobj.getString("r"), jobj.getString("n"),jobj.getString("n_d")});
            }
        }
        // Replaces AppChecker's quan arrays in the same reversed order as shareInfo.
        AppChecker.quanPackages = pList.toArray(new String[pList.size()]);
        AppChecker.quanNames = nList.toArray(new String[nList.size()]);
    }

    /**
     * 获取已安装的默认应用包名
     *
     * @param mContext
     * @return
     */
    public static String[] getDefaultApplication(Context mContext, int flag) {
        // flag 0 searches the default arrays; any other value searches the other arrays. The
        // search goes forward and returns [package, name] of the first installed app, or null if
        // none is installed. The names array must be at least as long as its packages array.
        if (flag == 0) {
            for (int i = 0; i < AppChecker.defaultPackages.length; i++) {
                if (AppChecker.isAppInstalled(AppChecker.defaultPackages[i], mContext)) {
                    return new String[]{AppChecker.defaultPackages[i], AppChecker.defaultNames[i]};
                }
            }
        } else {
            for (int i = 0; i < AppChecker.otherPackages.length; i++) {
                if (AppChecker.isAppInstalled(AppChecker.otherPackages[i], mContext)) {
                    return new String[]{AppChecker.otherPackages[i], AppChecker.otherNames[i]};
                }
            }
        }
        return null;
    }

    /**
     * Walks from the last index down. Because the parsers built these arrays reversed, the last
     * index is the server's first item. flag 0 uses the friend arrays, any other value the quan
     * arrays.
     */
    public static String[] getDefaultApplicationDaoXu(Context mContext, int flag) {
        if (flag == 0) {
            for (int i = AppChecker.friendPackages.length - 1; i >= 0; i--) {
                if (AppChecker.isAppInstalled(AppChecker.friendPackages[i], mContext)) {
                    return new String[]{AppChecker.friendPackages[i], AppChecker.friendNames[i]};
                }
            }
        } else {
            for (int i = AppChecker.quanPackages.length - 1; i >= 0; i--) {
                if (AppChecker.isAppInstalled(AppChecker.quanPackages[i], mContext)) {
                    return new String[]{AppChecker.quanPackages[i], AppChecker.quanNames[i]};
                }
            }
        }
        return null;
    }

    /**
     * Ignores r and the download flag. Returns [p, s] of the installed entry nearest the end of
     * shareInfo, or null when the list is empty or no entry is installed.
     */
    public static String[] getCircleNoReqPackage(Context context) {
        String[] strings = null;
        if (shareInfo.size() > 0) {
            for (int i = shareInfo.size() - 1; i >= 0; i--) {
                String name = shareInfo.get(i)[0];
                String tiao = shareInfo.get(i)[1];
                if (AppChecker.isAppInstalled(name, context)) {
                    strings = new String[]{name, tiao};
                    break;
                }
            }
        }
        return strings;
    }

    /**
     * -2 means start from the last entry; any other value is used as the start index and must be
     * below the list size. -1 skips the loop and returns null, which is what a declined dialog at
     * index 0 passes back (0 - 1).
     */
    public static String[] checkCircleInstall(int position, Context context, boolean isFirst, boolean isShareCircleIn) throws DownloadingException {
        if (position == -2) {
            position = shareInfo.size() - 1;
        }
        for (int i = position; i >= 0; i--) {
            String name = shareInfo.get(i)[0];
            // Entries with r above REQFLAG are skipped without checking whether they are
            // installed.
            if (Integer.valueOf(shareInfo.get(i)[2])<= REQFLAG) {
                if (AppChecker.isAppInstalled(name, context)) {
                    return new String[]{shareInfo.get(i)[0], shareInfo.get(i)[1]};
                }else{
                    // A missing app without the download flag is passed over and the walk
                    // continues downward; a flagged one opens the dialog with type 3.
                    if(shareInfo.get(i)[4].equals(DOWNTRUE)){
                        String htmlmsg = shareInfo.get(i)[6];
                        goDown(context,i,shareInfo.get(i)[5],htmlmsg,3,isFirst,isShareCircleIn);
                        // The exception tells the caller a dialog is up; the eventual choice is
                        // delivered later by the dialog's negative button, not by a return value.
                        throw  new DownloadingException("下载弹框");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Mirror of checkCircleInstall that keeps only entries with r > 70000 (for example r "80000")
     * and opens the dialog with type 1.
     */
    public static String[] checkReqCircleInstall(int position, Context context,  boolean isFirst, boolean isShareCircleIn) throws DownloadingException {
        if (position == -2) {
            position = shareInfo.size() - 1;
        }
        for (int i = position; i >= 0; i--) {
            String name = shareInfo.get(i)[0];
            if (Integer.valueOf(shareInfo.get(i)[2])> REQFLAG) {
                if (AppChecker.isAppInstalled(name, context)) {
                    return new String[]{shareInfo.get(i)[0], shareInfo.get(i)[1]};
                }else{
                    if(shareInfo.get(i)[4].equals(DOWNTRUE)){
                        String htmlmsg = shareInfo.get(i)[6];
                        goDown(context,i, shareInfo.get(i)[5],htmlmsg,1,isFirst,isShareCircleIn);
                        throw  new DownloadingException("下载弹框");
                    }
                }
            }
        }
        return null;
    }

    /**
     * Applies no r filter: every entry is a candidate, and flagged missing ones open the dialog
     * with type 0.
     */
    public static String[] checkFriendInstall(int position, Context context,boolean isFirst, boolean isShareFriendIn) throws DownloadingException {
        if (position == -2) {
            position = shareFriendInfo.size() - 1;
        }
        for (int i = position; i >= 0; i--) {
            String name = shareFriendInfo.get(i)[0];
            if (AppChecker.isAppInstalled(name, context)) {
                return new String[]{shareFriendInfo.get(i)[0], shareFriendInfo.get(i)[1]};
            }else{
                if(shareFriendInfo.get(i)[4].equals(DOWNTRUE)){
                    String htmlmsg = shareFriendInfo.get(i)[6];
                    goDown(context,i,shareFriendInfo.get(i)[5],htmlmsg,0,isFirst,isShareFriendIn);
                    throw  new DownloadingException("下载弹框");
                }
            }
        }
        return null;
    }

    /**
     * Walks shareQuanInfo only and returns three elements, adding the entry's n (index 3) to p and
     * s; flagged missing entries use dialog type 2.
     */
    public static String[] checkJSInstall(int position, Context context, boolean isFirst, boolean isJsIn) throws DownloadingException {
        if (position == -2) {
            position = shareQuanInfo.size() - 1;
        }
        for (int i = position; i >= 0; i--) {
            String name = shareQuanInfo.get(i)[0];
            if (AppChecker.isAppInstalled(name, context)) {
                return new String[]{shareQuanInfo.get(i)[0], shareQuanInfo.get(i)[1], shareQuanInfo.get(i)[3]};
            }else{
                if(shareQuanInfo.get(i)[4].equals(DOWNTRUE)){
                    String htmlmsg = shareQuanInfo.get(i)[6];
                    goDown(context,i,shareQuanInfo.get(i)[5],htmlmsg,2,isFirst,isJsIn);
                    throw  new DownloadingException("下载弹框");
                }
            }
        }
        return null;
    }

    /**
     * context must be a HomeActivity, because both buttons cast it. htmlString is the entry's
     * _info field, rendered as HTML. The type value selects which check method and which share
     * call the negative button resumes with.
     */
    private static void goDown(final Context context, final int index, final String url, String htmlString, final int type, final boolean isFirst, final boolean isXiuLian){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(context);
        normalDialog.setMessage(Html.fromHtml(htmlString));
        normalDialog.setTitle("提示");
        normalDialog.setPositiveButton("立即安装",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Accepting starts the write-permission request carrying the download URL;
                        // the search does not continue in this case.
                        RequestPermissionUtils.build((HomeActivity)context).setUrl(url).requestWriterPermission();

                        dialog.dismiss();
                    }
                });
        normalDialog.setNegativeButton("暂不安装",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining restarts the same check from index - 1 and passes its result,
                        // which may be null, to HomeActivity. If the next candidate also needs a
                        // download, a new dialog opens and the thrown exception is only printed,
                        // so declining can chain dialog after dialog.
                        switch (type){
                            case 0:
                                //跳转
                                try {
                                    // isFirst chooses the shareHelper path, which also receives
                                    // isXiuLian, over the direct share method; the type 2 branch
                                    // below has only one path.
                                    if(isFirst){
                                        ((HomeActivity)context).shareHelper.shareFriend(ShareUtils.checkFriendInstall(index-1,context,isFirst,isXiuLian),false,1,isXiuLian);
                                    }else{
                                        ((HomeActivity)context).shareFriendDirect(ShareUtils.checkFriendInstall(index-1,context,isFirst,isXiuLian),false,1);
                                    }
                                } catch (DownloadingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                //跳转
                                try {
                                    if(isFirst){
                                        ((HomeActivity)context).shareHelper.shareReqCircle(ShareUtils.checkReqCircleInstall(index-1,context,isFirst,isXiuLian),false,1,isXiuLian);
                                    }else{
                                        ((HomeActivity)context).shareReqCircleDirect(ShareUtils.checkReqCircleInstall(index-1,context, isFirst,isXiuLian),false,1);
                                    }

                                } catch (DownloadingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:
                                //跳转
                                try {
                                    ((HomeActivity)context).shareJs(ShareUtils.checkJSInstall(index-1,context,isFirst,isXiuLian),false,1);
                                } catch (DownloadingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3:
                                //跳转
                                try {
                                    if(isFirst){
                                        ((HomeActivity)context).shareHelper.shareNoReqCircle(ShareUtils.checkCircleInstall(index-1,context,isFirst,isXiuLian),false,1,isXiuLian);
                                    }else{
                                        ((HomeActivity)context).shareCircle(ShareUtils.checkCircleInstall(index-1,context,isFirst,isXiuLian),false,1);
                                    }

                                } catch (DownloadingException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }


                        dialog.dismiss();
                    }
                });
        // show() does not block, so the check method that called this has already thrown by the
        // time the user answers.
        normalDialog.create().show();
    }

    /**
     * Joins field n of at most the last three entries, from the end down. With size 5, i takes 4,
     * 3 and 2, then stops at 1 because 1 <= 5 - 4. A comma precedes every name except the first
     * one visited; an empty list gives "".
     */
    public static String getStringName() {
        StringBuilder sb = new StringBuilder();
        for (int i = shareInfo.size() - 1; i >= 0; i--) {
            if (i <= shareInfo.size() - 4) {
                break;
            }
            if (i != shareInfo.size() - 1) {
                sb.append(",");
            }
            sb.append(shareInfo.get(i)[3]);
        }
        return sb.toString();
    }

    /**
     * Same three-entry window and join over shareFriendInfo.
     */
    public static String getFriendStringName() {
        StringBuilder sb = new StringBuilder();
        for (int i = shareFriendInfo.size() - 1; i >= 0; i--) {
            if (i <= shareFriendInfo.size() - 4) {
                break;
            }
            if (i != shareFriendInfo.size() - 1) {
                sb.append(",");
            }
            sb.append(shareFriendInfo.get(i)[3]);
        }
        return sb.toString();
    }

    /**
     * Same three-entry window over shareInfo, but only entries with r above splitNum are appended.
     * Commas are guarded by sb.length, so skipped entries leave none. With r values 30000, 10000
     * and 25000, only the first and third names appear.
     */
    public static String getQuanStringName() {
        StringBuilder sb = new StringBuilder();
        for (int i = shareInfo.size() - 1; i >= 0; i--) {
            if (i <= shareInfo.size() - 4) {
                break;
            }
            String[] shareInfos = shareInfo.get(i);
            int tiaoSize = Integer.valueOf(shareInfos[2]);// 条.大小
            if (tiaoSize > splitNum) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(shareInfos[3]); // 条.名字
            }
        }
        return sb.toString();
    }

    /**
     * Reads the last three shareFriendInfo entries and joins their names like getFriendStringName.
     * The r parse only affects the outcome by throwing on a non-numeric value.
     */
    public static String getQunStringName() {
        StringBuilder sb = new StringBuilder();
        for (int i = shareFriendInfo.size() - 1; i >= 0; i--) {
            if (i <= shareFriendInfo.size() - 4) {
                break;
            }
            String[] shareInfos = shareFriendInfo.get(i);
            Integer.valueOf(shareInfos[2]);// 条.大小
            if (i != shareFriendInfo.size() - 1) {
                sb.append(",");
            }
            sb.append(shareInfos[3]); // 条.名字
        }
        return sb.toString();
    }

    /**
     * 检验被分享条是否安装
     *
     * @param tiaoInfo
     * @param mContext
     * @return
     */
    public static String[] isTiaoInstall(List<String[]> tiaoInfo, Context mContext) {
        // Checks installation through PackageManager directly, in forward list order, and returns
        // the whole entry array. A not-found package is printed and skipped; an empty list or no
        // match gives null.
        String[] tiao = null;
        for (String[] t : tiaoInfo) {
            try {
                mContext.getPackageManager().getPackageInfo(t[0], 0);
                tiao = t;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return tiao;
    }

    /**
     * Returns true when the last non-empty 905 parse had no r above splitNum, or nothing has
     * loaded yet. Otherwise it returns true only if some such entry's package is installed.
     */
    public static boolean checkPackageReq(Context context) {
        if (!isQun) {
            return true;
        }
        for (int i = shareInfo.size() - 1; i >= 0; i--) {
            String[] shareInfos = shareInfo.get(i);
            int sizeTiao = Integer.valueOf(shareInfos[2]);// 条.大小
            if (sizeTiao > splitNum) {
                boolean install = AppChecker.isAppInstalled(shareInfos[0], context);
                if (install) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void getBlackList(final Context mContext){

        // Unlike getShareSource, the version strings are not space-stripped, and the response
        // below is parsed without decryption.
        String url = Constant.getShareServer() + "/blacklist" + "?p="
                + Constant.PACKFLAG + "&vc="
                + AppUtils.getVersionCode(mContext) + "&vn="
                + AppUtils.getVersionName(mContext);

        RequestParams params = new RequestParams(url);
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        parseBlackListData(new JSONArray(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.v(TAG, "http request onCancelled...");
            }

            @Override
            public void onError(Throwable ex, boolean is_http) {
                LogUtils.v(TAG, "http request onError...");

                ErrorRecord errorRecord = new ErrorRecord();
                // Same error handling as getShareSource: the HTTP code and message, or code -1 for
                // other throwables.
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int errorCode = httpEx.getCode();
                    String errorMsg = httpEx.getMessage();
                    LogUtils.d(TAG, "http-onError-1:" + httpEx.toString());
                    errorRecord.setCode("" + errorCode);
                    errorRecord.setMessage(errorMsg);
                } else { // 其他错误
                    errorRecord.setCode("-1");
                    errorRecord.setMessage("server error");
                    LogUtils.d(TAG, "http-onError-2:" + ex.toString());
                }

            }

            @Override
            public void onFinished() {
                LogUtils.v(TAG, "http request onFinished...");
            }
        });
    }

    /**
     * Clears first, so a JSONException partway through leaves only the items read before it.
     */
    private static void parseBlackListData(JSONArray data)throws  JSONException{
        blackList.clear();
        for(int i = 0; i<data.length();i++){
            blackList.add(data.getString(i));
        }
    }

    /**
     * Joins field n of every entry with commas and then drops the trailing comma; an empty list
     * gives "". For example, names A and B give "A,B".
     */
    public static String getTiaoName(List<String[]> info) {
        StringBuilder name = new StringBuilder();
        for (String[] s : info) {
            name.append(s[3]).append(",");
        }
        if (name.length() > 0) {
            name.deleteCharAt(name.length() - 1);
        }
        return name.toString();
    }

    /**
     * Returns the live list rather than a copy, so a later 906 parse clears and refills what
     * callers hold.
     */
    public static List<String[]> getShareQuanInfo() {
        LogUtils.i("tiao", "quan size " + shareQuanInfo.size());
        return shareQuanInfo;
    }

    public static List<String[]> getShareQunInfo() {
        LogUtils.i("tiao", "qun size " + shareQunInfo.size());
        return shareQunInfo;
    }
}
