/*
 * Runs the app's network requests on AsyncTask worker threads and reports each outcome back to the
 * caller. Each public task method fills a Params subclass, stamps its TASK value and builds a URL
 * from ServersPort when none was given. It then hands the params to CommonTask, or to CommentTask
 * for comment lists; if required fields are missing, no request runs and the listener gets
 * PARAMS_NULL. The background step chooses between the network and a serialized cache entry keyed
 * by an MD5 of the final URL, then either parses the reply with Gson or maps a short status string
 * to a ResultType. On the main thread the task updates ad layouts, the shared channel list or
 * toasts, then calls the listener and stores the result in the static myResult.
 */
package tsou.lib.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouApplication;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.NetType;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.HelpClass;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.lib.util.Utils;
import tsou.widget.ADLayout;

/**
 * 异步请求子线程
 *
 */
public class Async {
    /**
     * Passed with the cache key to isCacheDataFailure. The value is 1000 * 60 * 5 = 300,000, which
     * is five minutes when read as milliseconds. Off WiFi, the network is used only when that
     * check reports the stored entry as failed for this window.
     */
    private long cacheTime = 1000 * 60 * 5;    //读取WiFi/GPRS缓存时间

    /**
     * Static, so every Async instance shares it. Each finished CommonTask or CommentTask
     * overwrites it with the result it handed to its listener, so it holds whichever task
     * completed last and stays null until the first one does.
     */
    public static AsyncResult myResult;

    /**
     * 异步任务类型的枚举
     */
    enum TASK {
        /**
         * Callers never set these values; the task methods do. CommonTask switches on the value
         * three times: to pick the Gson list type and the area rule, to decide between POST and
         * getJsonData, and to choose the UI reaction in onPostExecute.
         */
        TASK_INIT_AD,               //初始化ADLayout
        TASK_INIT_CHILD_AD,         //初始栏子目录ADLayout
        TASK_INIT_CHANNEL,
        TASK_COMMENT,               //评论
        /**
         * Only this value is run through CommentTask. taskGetList chooses it when the list type is
         * exactly "comment".
         */
        TASK_COMMENTLIST,           //评论列表读取
        TASK_COLLECTION,    // 收藏
        TASK_BOOK, // 预订
        TASK_BOOK_CHANNEL,//总预定按钮
        TASK_GET_ALL_COMMENT_COUNT, // 获取总评论数
        TASK_DELETE_MY_COMMENT, // 删除我发表的评论
        TASK_LIST, // 列表读取
        TASK_SHARE_ADD, //分享：InfoType + id + title
        TASK_SHOPPING_CART_ADD, // 添加到购物车
        ;
    }

    private Context mContext;
    private Protocol mProtocol;
    private ServersPort mServersPort;
    private TsouApplication mApplication;
    protected ToastShow mToastShow;

    /**
     * All collaborators are fetched once, here. mApplication is copied from the static
     * TsouApplication.sTsouApplication, so an Async built before that field is set keeps a null
     * application for its whole life.
     */
    public Async(Context context) {
        mContext = context;
        mProtocol = Protocol.getInstance(context);
        mServersPort = ServersPort.getInstance();
        mToastShow = ToastShow.getInstance(mContext);
        mApplication = TsouApplication.sTsouApplication;
    }

    /**
     * 请求广告
     */
    public void taskInitAD(final ADLayout adLayout, final String chid,
                           TaskStatusListener<AsyncResult<ADBean>> listener) {
        // Uses an anonymous ADParams subclass whose instance initializer calls the setters; the
        // instanceof checks in isParamEmpty still match it. An empty chid is turned into null
        // here, so through this overload an empty chid requests the general ad list and never
        // reaches the empty-URL branch below.
        taskInitAD(new ADParams() {
            {
                setAdLayout(adLayout);
                setChid(HelpClass.isEmpty(chid) ? null : chid);
                setListener(listener);
            }
        });
    }

    /**
     * 请求广告
     */
    @Deprecated
    public void taskInitAD(ADParams params) {
        // With these params a null argument throws at once, unlike taskInitChannel, which
        // substitutes a default Params object.
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskInitAD() -> params is null");

        // Defaults to the general ad task. Only a non-empty chid with no preset URL switches it to
        // TASK_INIT_CHILD_AD below.
        params.task = TASK.TASK_INIT_AD;

        // isParamEmpty only checks that adLayout is set. Without a layout no request runs, and the
        // listener gets PARAMS_NULL with a null result and a null source.
        if (!isParamEmpty(params)) {
            // A caller-supplied URL is kept and the task stays TASK_INIT_AD whatever chid holds.
            // Otherwise a null chid selects Adv_List, an empty chid leaves the URL as an empty
            // string, and any other chid selects Adv_chidList for that chid.
            if (HelpClass.isEmpty(params.url)) {
                if (params.chid == null) {
                    params.url = mServersPort.Adv_List();
                } else if (HelpClass.isEmpty(params.chid)) {
                    params.url = "";
                } else {
                    params.url = mServersPort.Adv_chidList(params.chid);
                    params.task = TASK.TASK_INIT_CHILD_AD;
                }
            }

            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }


    /**
     * 获取频道
     */
    public void taskInitChannel(final String httpUrl, TaskStatusListener<AsyncResult<ChannelBean>> listener) {
        // Unlike the other builders, this one assigns url directly, and only when httpUrl is
        // non-empty. An empty or null argument therefore falls through to the default channel URL
        // built in the overload below.
        taskInitChannel(new Params<ChannelBean>() {
            {
                setListener(listener);

                if (!HelpClass.isEmpty(httpUrl)) {
                    url = httpUrl;
                }
            }
        });
    }

    /**
     * 获取频道
     */
    @Deprecated
    public void taskInitChannel(Params<ChannelBean> params) {
        // A null argument is replaced by a fresh Params with no listener. Such a request still
        // runs; its only effects are on AppShareData.channelList and myResult.
        if (params == null)
            params = new Params<ChannelBean>();

        params.task = TASK.TASK_INIT_CHANNEL;

        if (HelpClass.isEmpty(params.url)) {
            // The default request names Channel_List with the app's cid. onPostExecute stores the
            // channel list only when the URL contains "cid", and this default always does.
            params.url = "Channel_List?cid=" + TsouConfig.APP_CID;
        }


        // No isParamEmpty check is made here. A plain Params would land in that method's final
        // else branch and pass anyway.
        new CommonTask().execute(params);
    }


    /**
     * 列表请求
     */
    public void taskGetList(String chid, String type, String typeid, String extra, int page
            , TaskStatusListener<AsyncResult<TsouBean>> listener) {
        // Every field goes straight into ListParams. The page argument replaces the default of 1,
        // and the listener is typed for TsouBean lists.
        taskGetList(new ListParams() {
            {
                setChid(chid);
                setType(type);
                setTypeid(typeid);
                setExtra(extra);
                setPage(page);

                setListener(listener);
            }
        });
    }

    /**
     * 列表请求
     */
    @Deprecated
    public void taskGetList(ListParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskSendReport() -> params is null");

        // Only the type decides between the list and comment-list tasks. typeid, chid and extra
        // may be empty and are passed to ServersPort.List as they are.
        params.task = TASK.TASK_LIST;

        if ("comment".equals(params.type)) {
            params.task = TASK.TASK_COMMENTLIST;
        }

        // isParamEmpty requires only a non-empty type, which guarantees type is non-null when
        // equals is called on it below.
        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // ServersPort.List builds the base URL from type, chid, typeid and extra. The page
                // number is added later, inside doInBackground, not here.
                params.url = mServersPort.List(params.type, params.chid, params.typeid, params.extra);
            }
            // Comment lists go through CommentTask, which never adds the area parameter and has no
            // UI handling beyond the listener. Every other list type uses CommonTask.
            if (params.type.equals("comment")) {
                new CommentTask().execute(params);
            } else {
                new CommonTask().execute(params);
            }
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 发布评论
     */
    public void taskSendReport(String id, String type, String title,
                               String content, Bitmap bitmap, TaskStatusListener<AsyncResult<Integer>> listener) {
        taskSendReport(new CommentParams() {
            {
                setId(id);
                setType(type);
                setTitle(title);
                setContent(content);
                setBitmap(bitmap);
                setListener(listener);
            }
        });
    }

    /**
     * 发布评论
     */
    @Deprecated
    public void taskSendReport(CommentParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskSendReport() -> params is null");

        // isParamEmpty requires id, type, title and content to be non-empty. The bitmap is
        // optional and is replaced by the "0.gif" placeholder when absent.
        params.task = TASK.TASK_COMMENT;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                params.url = mServersPort.DisAll_Add();
            }

            // Posting a comment is a write, so the reply is not saved under the URL key. The
            // branch that returns a stored result instead of contacting the network is not taken
            // either.
            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 获取所有评论数
     */
    public void taskGetAllCommentCount(String type, String id, TaskStatusListener<AsyncResult<Integer>> listener) {
        taskGetAllCommentCount(new TypeParams() {
            {
                setType(type);
                setId(id);
                setListener(listener);
            }
        });
    }

    /**
     * 获取所有评论数
     */
    public void taskGetAllCommentCount(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskGetAllCommentCount() -> params is null");

        // The reply to this task is a bare number. doInBackground converts it with HelpClass.toInt
        // into result.t instead of filling the list.
        params.task = TASK.TASK_GET_ALL_COMMENT_COUNT;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // DisAll_Count receives type first, then id, the same order as Fav_Add.
                params.url = mServersPort.DisAll_Count(params.type, params.id);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 添加到购物车
     */
    public void taskAddToShoppingCart(String isGroup, String id, TaskStatusListener<AsyncResult<Integer>> listener) {
        // The isGroup flag travels in the type slot, so it must be non-empty for the request to
        // run. Cart_Add later receives it as its second argument.
        taskAddToShoppingCart(new TypeParams() {
            {
                setType(isGroup);
                setId(id);
                setListener(listener);
            }
        });
    }

    /**
     * 预订
     */
    public void taskBook(String name, String tel, List<BookChannelBean> bookChannels, String infoid, String chid, TaskStatusListener<AsyncResult<Integer>> listener) {
        taskBook(new BookParams() {
            {
                setName(name);
                setTel(tel);
                setBeans(bookChannels);
                setInfoid(infoid);
                setChid(chid);
                setListener(listener);
            }
        });
    }

    /**
     * 预订
     */
    public void taskBookChannel(String type, String chid, TaskStatusListener<AsyncResult<Integer>> listener) {
        // The chid goes into the id slot. type must also be non-empty to pass isParamEmpty, even
        // though Book_Channel is built from the id alone.
        taskBookChannel(new TypeParams() {
            {
                setType(type);
                setId(chid);
                setListener(listener);
            }
        });
    }

    /**
     * BookParams matches none of the branches in isParamEmpty, so that check always passes. name,
     * tel, beans, infoid and chid reach Book_Add exactly as the caller set them.
     */
    public void taskBook(BookParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");

        params.task = TASK.TASK_BOOK;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                params.url = mServersPort.Book_Add(params.name, params.tel, params.beans, params.infoid, params.chid);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 预订
     */
    public void taskBookChannel(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");

        params.task = TASK.TASK_BOOK_CHANNEL;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // Only the id is sent. type was checked for non-emptiness but does not appear in
                // this URL.
                params.url = mServersPort.Book_Channel(params.id);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 收藏
     */
    public void taskCollection(String type, String id, TaskStatusListener<AsyncResult<Integer>> listener) {
        taskCollection(new TypeParams() {
            {
                setType(type);
                setId(id);
                setListener(listener);
            }
        });
    }

    /**
     * 添加到购物车
     */
    public void taskAddToShoppingCart(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");

        params.task = TASK.TASK_SHOPPING_CART_ADD;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // Cart_Add takes the id first and the type slot (the isGroup flag) second, the
                // reverse of Fav_Add's order.
                params.url = mServersPort.Cart_Add(params.id, params.type);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 收藏
     */
    public void taskCollection(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskCollection() -> params is null");

        params.task = TASK.TASK_COLLECTION;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // Fav_Add takes type first and id second. With caching off, the reply is one of
                // the short status strings mapped in doInBackground.
                params.url = mServersPort.Fav_Add(params.type, params.id);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 删除我发表的评论
     */
    public void taskDeleteMyComment(String logo, String id, TaskStatusListener<AsyncResult<Integer>> listener) {
        // The logo argument travels in the type slot and becomes DisAll_Del's second argument,
        // after the comment id.
        taskDeleteMyComment(new TypeParams() {
            {
                setType(logo);
                setId(id);
                setListener(listener);
            }
        });
    }

    /**
     * 删除我发表的评论
     */
    public void taskDeleteMyComment(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskDeleteMyComment() -> params is null");

        params.task = TASK.TASK_DELETE_MY_COMMENT;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                params.url = mServersPort.DisAll_Del(params.id, params.type);
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * 分享
     */
    public void taskShareAdd(String id, String type, String title, TaskStatusListener<AsyncResult<Integer>> listener) {
        // The title is stored in the untyped obj slot. getShareParams calls toString on obj, so
        // obj must be non-null by the time the task runs.
        taskShareAdd(new TypeParams() {
            {
                setType(type);
                setId(id);
                setObj(title);
                setListener(listener);
            }
        });
    }

    /**
     * 分享
     */
    public void taskShareAdd(TypeParams params) {
        if (params == null)
            throw new IllegalArgumentException("tsou.common.Async.taskShareAdd() -> params is null");

        params.task = TASK.TASK_SHARE_ADD;

        if (!isParamEmpty(params)) {
            if (HelpClass.isEmpty(params.url)) {
                // Share_Add takes no arguments. The id, title and type are sent as POST form
                // fields built by getShareParams, not in the URL.
                params.url = mServersPort.Share_Add();
            }

            params.isAllowLoadCache = false;
            new CommonTask().execute(params);
        } else {
            onResult(params, ResultType.PARAMS_NULL, null, null);
        }
    }

    /**
     * Builds the form body for posting a comment; doInBackground calls it on the worker thread.
     * The score is always sent as "0", uid comes from the shared AppShareData.userId, and the
     * image, if any, is sent inline as Base64 text.
     */
    private List<NameValuePair> getReportParams(CommentParams commentParams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("obj.type", commentParams.type));
        params.add(new BasicNameValuePair("obj.linkid", commentParams.id));
        params.add(new BasicNameValuePair("obj.title", commentParams.title));
        params.add(new BasicNameValuePair("obj.content", commentParams.content));
        params.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
        params.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
        params.add(new BasicNameValuePair("obj.score", "0"));
        params.add(new BasicNameValuePair("obj.logo",
                encodePhoto(commentParams.bitmap)));
        return params;
    }

    /**
     * Form body for a share. obj.infoid carries the id and obj.title the toString of obj; uid and
     * cid come from the same shared sources as the comment form.
     */
    private List<NameValuePair> getShareParams(TypeParams shareParams) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("obj.infoid", shareParams.id));
        params.add(new BasicNameValuePair("obj.title", shareParams.obj.toString()));
        params.add(new BasicNameValuePair("obj.type", shareParams.type));
        params.add(new BasicNameValuePair("obj.uid", AppShareData.userId));
        params.add(new BasicNameValuePair("obj.cid", TsouConfig.APP_CID));
        return params;
    }

    /**
     * <br>功能简述: 将图片缩放后进行 base64 编码, 无图片时返回 "0.gif"
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private String encodePhoto(Bitmap bmp) {
        // Returned when there is no image, so the logo field always has a value.
        String encodedPhoto = "0.gif";
        if (bmp == null) {
            return encodedPhoto;
        }
        // Utils.resizeBitmap with 300, 300 bounds the image before it is encoded. PNG is lossless,
        // so the quality value 100 has no effect on the bytes written.
        Bitmap photo = Utils.resizeBitmap(bmp, 300, 300);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(CompressFormat.PNG, 100, stream);
        // Base64.DEFAULT pads the output and breaks it into lines, so the form field carries
        // newline characters between chunks.
        encodedPhoto = Base64.encodeToString(stream.toByteArray(),
                Base64.DEFAULT);
        return encodedPhoto == null ? "" : encodedPhoto;
    }

    /**
     * 参数检查
     */
    private boolean isParamEmpty(Params params) {
        // Returns true when a request must not run, and a null params counts as empty. The four
        // subclasses extend Params directly and not each other, so the order of the instanceof
        // tests does not change the outcome. A plain Params or a BookParams falls to the final
        // branch and counts as filled.
        boolean result = true;
        if (params != null) {
            if (params instanceof ADParams) {
                result = ((ADParams) params).adLayout == null;
            } else if (params instanceof CommentParams) {
                CommentParams sendReportParams = (CommentParams) params;
                result = HelpClass.isEmpty(sendReportParams.id)
                        || HelpClass.isEmpty(sendReportParams.type)
                        || HelpClass.isEmpty(sendReportParams.title)
                        || HelpClass.isEmpty(sendReportParams.content);
            } else if (params instanceof TypeParams) {
                TypeParams typeParams = (TypeParams) params;
                result = HelpClass.isEmpty(typeParams.id)
                        || HelpClass.isEmpty(typeParams.type);
            } else if (params instanceof ListParams) {
                ListParams listParams = (ListParams) params;
                result = HelpClass.isEmpty(listParams.type);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The only place the listener is called. A null params or null listener is skipped without
     * error, and the result is returned unchanged so onPostExecute can also store it in myResult.
     */
    private AsyncResult onResult(Params params, ResultType type,
                                 AsyncResult result, LoadedFrom loadedFrom) {
        if (params != null && params.listener != null)
            params.listener.onResult(type, result, loadedFrom);

        return result;
    }



    /**
     * 从网络读取并缓存
     */
    class CommonTask extends AsyncTask<Params, Void, AsyncResult> {

        /**
         * Set at the start of doInBackground and read again in onPostExecute. AsyncTask runs these
         * two steps in order, so the main-thread step sees the same params, and each instance here
         * is executed once.
         */
        private Params mParams;

        @SuppressLint("NewApi")
        @Override
        protected AsyncResult doInBackground(Params... params) {
            // Only the first argument is used. Every call site in this class passes exactly one
            // Params.
            mParams = params[0];
            AsyncResult result = new AsyncResult();
            Type listType = null;
            Gson gson = new Gson();
            // The list is attached to the result up front so that Gson output added below shows
            // through result.list. A network result that never reaches parsing carries this empty
            // list.
            List list = new XArrayList();
            result.list = list;
            // The area parameter is on by default and the switch below turns it off per task.
            // Tasks the switch does not name, such as collection, booking, deletion and cart adds,
            // keep it on.
            boolean isNeedArea = true;

            String httpUrl = mParams.url;
            switch (mParams.task) {
                case TASK_INIT_AD:
                    listType = new TypeToken<ArrayList<ADBean>>() {
                    }.getType();
                    isNeedArea = false;
                    break;
                case TASK_INIT_CHILD_AD:
                    listType = new TypeToken<ArrayList<ADBean>>() {
                    }.getType();
                    isNeedArea = false;
                    if (TsouConfig.APP_CATEGORY.equals(TsouConfig.Category.AREA)) {
                        // In the area edition, a child-ad request gets the area back only when the
                        // URL text from index 20 onward equals one of these literals exactly. This
                        // ties the check to the length of the prefix that Adv_chidList produces.
                        if (HelpClass.isEqual(mParams.url.substring(20),
                                "95641", "95640", "95634", "93643", "93629", "93628")            //在此列表中则需要传每个栏目的地域
                                ) {
                            isNeedArea = true;
                        }
                    }
                    break;
                case TASK_INIT_CHANNEL:
                    listType = new TypeToken<ArrayList<ChannelBean>>() {
                    }.getType();
                    break;
                case TASK_COMMENT:
                    isNeedArea = false;
                    break;
                case TASK_LIST:
                    // TypeConstant picks the Gson target type from the list type and extra. The
                    // page number is then concatenated onto the URL as text with no separator; for
                    // example, page 3 appends "3".
                    listType = TypeConstant.getListType(((ListParams) mParams).type, ((ListParams) mParams).extra);
                    httpUrl += ((ListParams) mParams).page;
                    // 以下频道不附加地域参数
                    if (HelpClass.isEqual(((ListParams) mParams).chid,
                            "15405", "15406", "15407", "15408"
                            , "15801", "15802", "15803", "15804", "15805"
                            , "6332", "6333", "6334"
                            , "47469", "47470", "47471", "47473", "47474", "47475", "47477", "47478", "47479", "47481", "47482", "47484"
                            , "71192", "71193", "71194", "71196", "71197", "71198"
                            , "75358", "75359", "75360", "75363", "75386", "75368"
                            , "93618", "93619", "93620", "93621", "93622", "95633", "93624", "93625", "93626", "93627"
                            , "93624", "93625", "93626", "93627"
                            , "95646", "95647", "95648", "95649", "95650", "95651", "95652", "95654", "95655", "95656", "95657", "95659", "95660", "95661", "95663", "95664", "95666", "95667", "95668", "95669", "95670", "95671", "95696", "95673", "95674", "95675", "95676", "95677", "95678"
                    )) {
                        // A chid in the listed set turns the area parameter off, and any chid
                        // outside it turns it on. The repeated entries in the list have no extra
                        // effect.
                        isNeedArea = false;
                    } else {
                        isNeedArea = true;
                    }
                    break;
                case TASK_SHARE_ADD:
                    isNeedArea = false;
                    break;
                default:
                    break;
            }
            // Appended after any page number, so a list URL ends in the page, then "&area=" and
            // AppShareData.area, which is added as is without URL encoding.
            if (TsouConfig.APP_CATEGORY == TsouConfig.Category.AREA) { // 地域版附加地域参数
                if (isNeedArea) {
                    httpUrl += "&area=" + AppShareData.area;
                }
            }

            //缓存事件key值替换非法字符
            String key = getKey(httpUrl);

            // On WiFi the network is always used; otherwise it is used only when connected and
            // isCacheDataFailure reports this key as failed for cacheTime. Failing that, a
            // cache-enabled request reads the stored result, while one with isAllowLoadCache false
            // sends nothing and keeps the default result. The key is built after the page and area
            // are appended, so each variant is cached separately.
            try {       //尝试联网
                //第一次请求需要从网络获取并缓存
                if (mApplication.getNetworkType() == NetType.WIFI          //WIFI模式下，数据都从网络获取
                        || (mApplication.isNetworkConnected() && mApplication.isCacheDataFailure(key, cacheTime))) {
                    try {
                        String JSONString = null;
                        // Comments and shares are sent as POST form bodies. Every other task,
                        // including collection, booking and cart adds whose data sits in the URL,
                        // goes through getJsonData.
                        switch (mParams.task) {
                            case TASK_COMMENT:            //发布评论
                                JSONString = mProtocol.postRequestJsonData(
                                        httpUrl, getReportParams(((CommentParams) mParams)));
                                break;
                            case TASK_SHARE_ADD:        //分享
                                JSONString = mProtocol.postRequestJsonData(
                                        httpUrl, getShareParams(((TypeParams) mParams)));
                                break;
                            default:
                                JSONString = mProtocol.getJsonData(httpUrl);            //普通读取任务
                                break;
                        }

                        // A null, empty or "[]" reply skips this switch. "[]" becomes EMPTY and
                        // the other two become FAILED; loadedFrom is set to NET only on this
                        // branch, even when the status maps to FAILED.
                        if (JSONString != null && !JSONString.isEmpty() && !JSONString.equals("[]")) {
                            switch (mParams.task) {
                                case TASK_COMMENT:
                                    // For comments, any reply other than "0" or "-1" counts as
                                    // success; for example, "5" gives SUCCESS.
                                    if ("0".equals(JSONString)) {
                                        result.type = ResultType.FAILED;
                                    } else if ("-1".equals(JSONString)) {
                                        result.type = ResultType.REPEAT;
                                    } else {
                                        result.type = ResultType.SUCCESS;
                                    }
                                    break;
                                case TASK_COLLECTION: // 收藏
                                case TASK_BOOK:
                                case TASK_BOOK_CHANNEL:
                                case TASK_DELETE_MY_COMMENT:// 删除评论
                                case TASK_SHARE_ADD:// 分享
                                case TASK_SHOPPING_CART_ADD:// 加入购物车
                                    // These tasks need exactly "1" for success. "-1" gives REPEAT,
                                    // and "0" or any other text, such as "2", gives FAILED.
                                    if ("0".equals(JSONString)) {
                                        result.type = ResultType.FAILED;
                                    } else if ("1".equals(JSONString)) {
                                        result.type = ResultType.SUCCESS;
                                    } else if ("-1".equals(JSONString)) {
                                        result.type = ResultType.REPEAT;
                                    } else {
                                        result.type = ResultType.FAILED;
                                    }
                                    break;
                                case TASK_GET_ALL_COMMENT_COUNT:
                                    if (JSONString != null && !JSONString.equals("[]")) {
                                        // The count comes from HelpClass.toInt on the raw reply
                                        // and is stored in result.t, leaving the list empty.
                                        result.t = HelpClass.toInt(JSONString);
                                    } else {
                                        result.t = 0;
                                    }
                                    break;
                                default:
                                    // Ad, channel and list replies are parsed by Gson into the
                                    // listType chosen above and appended to result.list.
                                    // result.type is not assigned on this path, so it keeps the
                                    // value AsyncResult starts with.
                                    list.addAll((Collection) gson.fromJson(JSONString, listType));    //正常读取数据
                                    break;
                            }
                            result.loadedFrom = LoadedFrom.NET;
                        } else {
                            if (JSONString != null && JSONString.equals("[]")) {            //无数据返回
                                result.type = ResultType.EMPTY;
                            } else {
                                result.type = ResultType.FAILED;
                            }
                        }



                    } catch (Exception e) {
                        // A request or parse exception becomes ERROR. The partly built result
                        // still goes on to the save step below.
                        result.type = ResultType.ERROR;
                        e.printStackTrace();
                    }

                    // The result is saved under the key whatever its type, so EMPTY, FAILED and
                    // ERROR results are stored as well when caching is allowed.
                    if (result != null && mParams.isAllowLoadCache) {
                        mApplication.saveObject(result, key);                    //保存
                    }
                } else if (mParams.isAllowLoadCache) {        //从缓存读取
                    // Reads back the AsyncResult object stored by saveObject. When nothing is
                    // stored under the key, the caller gets a FAILED result rather than null.
                    result = (AsyncResult) mApplication.readObject(key);
                    if (result == null) {
                        result = new AsyncResult();
                        result.type = ResultType.FAILED;
                    } else {                    //数据读取成功
                        result.loadedFrom = LoadedFrom.CACHE;
                    }
                }
            } catch (Exception e) {        //联网失败，数据从缓存读取
                // Reached when anything outside the inner try throws, such as the network-state
                // checks or the cache calls. This path reads the cache without consulting
                // isAllowLoadCache, and a missing entry yields FAILED.
                result = (AsyncResult) mApplication.readObject(key);
                if (result == null) {
                    result = new AsyncResult();
                    result.type = ResultType.FAILED;
                } else {        //数据读取成功
                    result.loadedFrom = LoadedFrom.CACHE;
                }
            }

            // netType is read at the end, so it reflects the connection after the request, for
            // network and cache results alike.
            result.netType = mApplication.getNetworkType();
            return result;
        }

        @Override
        protected void onPostExecute(AsyncResult result) {
            super.onPostExecute(result);
            // Runs on the main thread. The UI side effects, chosen by result type and task, happen
            // first and the listener is called last, so it observes the layout changes and toasts
            // already applied.
            if (result.type == ResultType.SUCCESS) {
                switch (mParams.task) {
                    case TASK_INIT_AD:
                        // Ads whose chid is "0" are shown on their own when any exist; otherwise
                        // every returned ad is shown. For example, chids 0, 12, 0 show the two "0"
                        // ads, and chids 12, 13 show both.
                        ADParams adp = (ADParams) mParams;
                        ADLayout adLayout = adp.adLayout;
                        if (result.list != null && result.list.size() > 0) {
                            List<ADBean> data = result.list;
                            List<ADBean> adlist = new ArrayList<ADBean>();
                            for (ADBean adbean : data) {                    //将栏目id为0的广告放在广告数组中
                                if (adbean.getChid().equals("0")) {
                                    adlist.add(adbean);
                                }
                            }

                            /**功能：改变所有 总广告的高度
                             * 实现思路：
                             * 	R.dimen.adLayoutHeight 的尺寸值（像素）非 0 时使用该值，否则按屏幕宽度计算高度
                             * */
                            if (adLayout.getLayoutParams() != null) {
                                // A non-zero adLayoutHeight dimension wins; otherwise cid "1535"
                                // gets half the screen width plus 125 and any other cid half the
                                // width. cid "969", and cid "1032" with Utils.isBoth, then
                                // override even a set dimension. With sWidth 720 this gives 360,
                                // 485, 540 and 216 pixels; integer division drops fractions.
                                if (adLayout.getResources().getDimensionPixelSize(R.dimen.adLayoutHeight) != 0) {
                                    adLayout.getLayoutParams().height = adLayout.getResources().getDimensionPixelSize(R.dimen.adLayoutHeight);
                                } else if (TsouConfig.APP_CID.equals("1535")) {
                                    adLayout.getLayoutParams().height = StaticConstant.sWidth / 2 + 125;
                                } else {
                                    adLayout.getLayoutParams().height = StaticConstant.sWidth / 2;   //总广告高度根据屏幕宽度而变化
                                }
                                if (TsouConfig.APP_CID.equals("969")) {
                                    adLayout.getLayoutParams().height = StaticConstant.sWidth * 3 / 4;
                                }
                                if (TsouConfig.APP_CID.equals("1032") && Utils.isBoth) {
                                    adLayout.getLayoutParams().height = StaticConstant.sWidth * 3 / 10;
                                }
                            }

                            //优先显示栏目id为0的广告
                            if (adlist.size() > 0) {
                                adLayout.setDataSource(adlist);
                            } else {
                                adLayout.setDataSource(data);
                            }
                            // The layout is made visible only after its data source and height are
                            // set. An empty list hides it instead.
                            adLayout.setVisibility(View.VISIBLE);        //在此显示广告栏
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                        break;
                    case TASK_INIT_CHILD_AD:
                        // Handled exactly like TASK_INIT_AD, including the chid "0" preference and
                        // the height rules, but applied to the child ad layout.
                        ADParams adp_child = (ADParams) mParams;
                        ADLayout adLayout_child = adp_child.adLayout;
                        if (result.list != null && result.list.size() > 0) {
                            List<ADBean> data = result.list;
                            List<ADBean> adlist = new ArrayList<ADBean>();
                            for (ADBean adbean : data) {                    //将栏目id为0的广告放在广告数组中
                                if (adbean.getChid().equals("0")) {
                                    adlist.add(adbean);
                                }
                            }

                            /**功能：改变所有 总广告的高度
                             * 实现思路：
                             * 	R.dimen.adLayoutHeight 的尺寸值（像素）非 0 时使用该值，否则按屏幕宽度计算高度
                             * */
                            if (adLayout_child.getLayoutParams() != null) {
                                if (adLayout_child.getResources().getDimensionPixelSize(R.dimen.adLayoutHeight) != 0) {
                                    adLayout_child.getLayoutParams().height = adLayout_child.getResources().getDimensionPixelSize(R.dimen.adLayoutHeight);
                                } else if (TsouConfig.APP_CID.equals("1535")) {
                                    adLayout_child.getLayoutParams().height = StaticConstant.sWidth / 2 + 125;
                                } else {
                                    adLayout_child.getLayoutParams().height = StaticConstant.sWidth / 2;   //总广告高度根据屏幕宽度而变化
                                }
                                if (TsouConfig.APP_CID.equals("969")) {
                                    adLayout_child.getLayoutParams().height = StaticConstant.sWidth * 3 / 4;
                                }
                                if (TsouConfig.APP_CID.equals("1032") && Utils.isBoth) {
                                    adLayout_child.getLayoutParams().height = StaticConstant.sWidth * 3 / 10;
                                }
                            }

                            //优先显示栏目id为0的广告
                            if (adlist.size() > 0) {
                                adLayout_child.setDataSource(adlist);
                            } else {
                                adLayout_child.setDataSource(data);
                            }
                            adLayout_child.setVisibility(View.VISIBLE);
                        } else {
                            adLayout_child.setVisibility(View.GONE);
                        }
                        break;
                    case TASK_INIT_CHANNEL:
                        // Only a non-empty list fetched from a URL containing "cid" replaces the
                        // shared AppShareData.channelList. The list object itself is assigned, so
                        // later changes to it are seen through both references.
                        if (result.list != null && result.list.size() > 0 && mParams.url.contains("cid")) {
                            AppShareData.channelList = result.list;
                        }
                        break;
                    case TASK_COMMENT: // 评论
                        // Success toasts here are literal escaped strings. Collection messages in
                        // the later branches come from string resources instead.
                        mToastShow.show("\u8bc4\u8bba\u6210\u529f");
                        break;
                    case TASK_COLLECTION: // 收藏
                        mToastShow.show("\u6536\u85cf\u6210\u529f");
                        break;
                    case TASK_BOOK: // 预订
                        mToastShow.show("\u9884\u8ba2\u6210\u529f\uff01");
                        break;
                    case TASK_DELETE_MY_COMMENT://  删除我的评论
                        mToastShow.show("\u6210\u529f\u5220\u9664\uff01^_^\uff01");
                        break;
                    case TASK_SHARE_ADD: // 分享
                        mToastShow.show("\u5206\u4eab\u6210\u529f\uff01^_^\uff01");
                        break;
                    case TASK_SHOPPING_CART_ADD:     //添加到购物车
                        // The cart success toast appears only while StaticConstant.cartAdd is
                        // true. This code reads the flag but never sets it.
                        if (StaticConstant.cartAdd) {
                            mToastShow.show("\u5df2\u6210\u529f\u6dfb\u52a0\u81f3\u8d2d\u7269\u8f66");
                        }
                        break;
                    default:
                        break;
                }
            } else if (result.type == ResultType.EMPTY) {                //当期所读取数据为null 时，执行之
                switch (mParams.task) {
                    case TASK_INIT_AD:
                        ADParams adp = (ADParams) mParams;
                        // An empty reply hides the ad layout. For write tasks this branch shows
                        // the same messages as the FAILED and ERROR branch below.
                        adp.adLayout.setVisibility(View.GONE);
                        break;
                    case TASK_INIT_CHILD_AD:
                        ADParams adp_child = (ADParams) mParams;
                        adp_child.adLayout.setVisibility(View.GONE);
                        break;
                    case TASK_INIT_CHANNEL:
                        break;
                    case TASK_COMMENT: // 评论
                        mToastShow.show("\u8bc4\u8bba\u5931\u8d25");
                        break;
                    case TASK_COLLECTION: // 收藏
                        mToastShow.show(R.string.collect_error);
                        break;
                    case TASK_BOOK: // 预订
                        mToastShow.show("\u9884\u8ba2\u5931\u8d25\uff01");
                        break;
                    case TASK_DELETE_MY_COMMENT: // 删除我的评论
                        mToastShow.show("\u5220\u9664\u5931\u8d25\uff01-_-");
                        break;
                    case TASK_SHARE_ADD: // 分享
                        mToastShow.show("\u5206\u4eab\u5931\u8d25\uff01-_-");
                        break;
                    case TASK_SHOPPING_CART_ADD:
                        // Cart messages in the empty, failure and repeat branches are all
                        // suppressed while StaticConstant.isBuying is true.
                        if (!StaticConstant.isBuying) {
                            mToastShow.show("\u5df2\u52a0\u5165\u8d2d\u7269\u8f66");
                        }
                        break;
                    default:
                        break;
                }
            } else if (result.type == ResultType.FAILED || result.type == ResultType.ERROR) {        //联网失败，或读取数据发生错误
                switch (mParams.task) {
                    case TASK_INIT_AD:
                        ADParams adp = (ADParams) mParams;
                        // FAILED also covers a cache miss. For example, with no connection and no
                        // stored entry the ads are hidden.
                        adp.adLayout.setVisibility(View.GONE);                //网络失败，广告隐藏
                        break;
                    case TASK_INIT_CHILD_AD:
                        ADParams adp_child = (ADParams) mParams;
                        adp_child.adLayout.setVisibility(View.GONE);                //网络失败，广告隐藏
                        break;
                    case TASK_INIT_CHANNEL:
                        break;
                    case TASK_COMMENT: // 评论
                        mToastShow.show("\u8bc4\u8bba\u5931\u8d25");
                        break;
                    case TASK_COLLECTION: // 收藏
                        mToastShow.show(R.string.collect_error);
                        break;
                    case TASK_BOOK: // 预订
                        mToastShow.show("\u9884\u8ba2\u5931\u8d25\uff01");
                        break;
                    case TASK_DELETE_MY_COMMENT: // 删除我的评论
                        mToastShow.show("\u5220\u9664\u5931\u8d25\uff01-_-");
                        break;
                    case TASK_SHARE_ADD: // 分享
                        mToastShow.show("\u5206\u4eab\u5931\u8d25\uff01-_-");
                        break;
                    case TASK_SHOPPING_CART_ADD:
                        if (!StaticConstant.isBuying) {
                            mToastShow.show("\u5df2\u52a0\u5165\u8d2d\u7269\u8f66");
                        }
                        break;
                    default:
                        break;
                }
            } else if (result.type == ResultType.REPEAT) {
                // Only collection, booking and cart adds show a repeat toast. REPEAT from
                // comments, shares, booking channels or deletions reaches the listener without any
                // toast.
                switch (mParams.task) {
                    case TASK_COLLECTION: // 收藏,重复收藏
                        mToastShow.show(R.string.delete_repeat);
                        break;
                    case TASK_BOOK: // 预订
                        mToastShow.show("\u4e0d\u80fd\u91cd\u590d\u9884\u8ba2");
                        break;
                    case TASK_SHOPPING_CART_ADD:
                        if (!StaticConstant.isBuying) {
                            mToastShow.show("\u4e0d\u80fd\u91cd\u590d\u8d2d\u4e70");
                        }
                        break;
                    default:
                        break;
                }
            }




            // Called for every result type, including types with no UI effect above, and always
            // after those effects.
            myResult = onResult(mParams, result.type, result, result.loadedFrom);

        }
    }

    /**
     * 评论列表读取子线程
     */
    class CommentTask extends AsyncTask<Params, Void, AsyncResult> {

        private Params mParams;

        @SuppressLint("NewApi")
        @Override
        protected AsyncResult doInBackground(Params... params) {
            // Follows the same network and cache flow as CommonTask, but only the comment-list
            // case is set up: the page is appended, area is never added, and any non-empty reply
            // is parsed as a list.
            mParams = params[0];
            AsyncResult result = new AsyncResult();
            Type listType = null;
            Gson gson = new Gson();
            List list = new XArrayList();
            result.list = list;
            boolean isNeedArea = true;

            String httpUrl = mParams.url;
            switch (mParams.task) {
                case TASK_COMMENTLIST:
                    listType = TypeConstant.getListType(((ListParams) mParams).type, ((ListParams) mParams).extra);
                    httpUrl += ((ListParams) mParams).page;
                    isNeedArea = false;
                    break;
                default:
                    break;
            }

            // 处理地域版的地域信息
            if (TsouConfig.APP_CATEGORY == TsouConfig.Category.AREA) {
                if (isNeedArea) {
                    httpUrl += "&area=" + AppShareData.area;
                }
            }

            //缓存事件key值替换非法字符
            String key = getKey(httpUrl);

            try {       //尝试联网
                //第一次请求需要从网络获取并缓存
                if (mApplication.getNetworkType() == NetType.WIFI          //WIFI模式下，数据都从网络获取
                        || (mApplication.isNetworkConnected() && mApplication.isCacheDataFailure(key, cacheTime))) {
                    try {
                        // Always fetched with getJsonData and always parsed with Gson; comment
                        // lists have no status-string replies.
                        String JSONString = mProtocol.getJsonData(httpUrl);
                        if (JSONString != null && !JSONString.isEmpty() && !JSONString.equals("[]")) {
                            //评论列表
                            list.addAll((Collection) gson.fromJson(JSONString, listType));
                            result.loadedFrom = LoadedFrom.NET;
                        } else {
                            if (JSONString != null && JSONString.equals("[]")) {            //无数据返回
                                result.type = ResultType.EMPTY;
                            } else {
                                result.type = ResultType.FAILED;
                            }
                        }
                    } catch (Exception e) {
                        result.type = ResultType.ERROR;
                        e.printStackTrace();
                    }

                    if (result != null && mParams.isAllowLoadCache) {
                        mApplication.saveObject(result, key);
                    }
                } else if (mParams.isAllowLoadCache) {        //从缓存读取
                    result = (AsyncResult) mApplication.readObject(key);
                    if (result == null) {
                        result = new AsyncResult();
                        result.type = ResultType.FAILED;
                    } else {                    //数据读取成功
                        result.loadedFrom = LoadedFrom.CACHE;
                    }
                }
            } catch (Exception e) {        //联网失败，数据从缓存读取
                result = (AsyncResult) mApplication.readObject(key);
                if (result == null) {
                    result = new AsyncResult();
                    result.type = ResultType.FAILED;
                } else {        //数据读取成功
                    result.loadedFrom = LoadedFrom.CACHE;
                }
            }

            result.netType = mApplication.getNetworkType();
            return result;
        }

        @Override
        protected void onPostExecute(AsyncResult result) {
            super.onPostExecute(result);

            // No UI work happens here. The listener is the only consumer, and myResult is
            // overwritten just as in CommonTask.
            myResult = onResult(mParams, result.type, result, result.loadedFrom);

        }
    }

    /**
     * Shared base for request parameters. task and url are package-private so the task methods and
     * workers write them directly; T only ties the listener to the AsyncResult payload its task
     * delivers.
     */
    public static class Params<T> {
        TASK task;
        String url;
        /**
         * True by default. Every write task sets it to false before executing, while ad, channel
         * and list reads keep it.
         */
        boolean isAllowLoadCache = true;

        private TaskStatusListener<AsyncResult<T>> listener;

        public void setListener(TaskStatusListener<AsyncResult<T>> listener) {
            this.listener = listener;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Params [task=" + task + ", url=" + url + "]";
        }
    }

    /**
     * 列表
     */
    public static class ListParams extends Params<TsouBean> {
        private String type;        //栏目类型
        private String typeid;        //栏目ID
        private String chid;        //频道ID
        private String extra;        //某些栏目扩展对应的频道id
        /**
         * Starts at 1. doInBackground appends it to the URL as text.
         */
        private int page = 1;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public String getChid() {
            return chid;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        public String toString() {
            return "ListParams [type=" + type + ", typeid=" + typeid
                    + ", chid=" + chid + ", extra=" + extra + ", page=" + page
                    + ", task=" + task + ", url=" + url + "]";
        }
    }

    /**
     * 评论发贴使用
     */
    public static class CommentParams extends Params<Integer> {
        /**
         * All four strings must be non-empty for the request to run, and bitmap may be null.
         * getReportParams reads these fields directly on the worker thread.
         */
        private String id;
        private String type;
        private String title;
        private String content;
        private Bitmap bitmap;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "CommentParams [id=" + id + ", type=" + type + ", title="
                    + title + ", content=" + content + ", bitmap=" + bitmap
                    + ", task=" + task + ", url=" + url + "]";
        }
    }

    /**
     * 预订发布用
     */
    public static class BookParams extends Params<Integer> {
        /**
         * isParamEmpty has no branch for this class, so none of these fields are checked before
         * Book_Add builds the URL from them.
         */
        private String name;        //姓名
        private String tel;        //手机号
        private List<BookChannelBean> beans;    //预订频道列表
        private String infoid;    //信息ID
        private String chid;    //频道ID

        public void setBeans(List<BookChannelBean> beans) {
            this.beans = beans;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setInfoid(String infoid) {
            this.infoid = infoid;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }
    }

    /**
     * 简单的类型+id发送内容的提交
     */
    public static class TypeParams extends Params<Integer> {
        //common params for basic services
        private String type;
        /**
         * Both type and id must be non-empty, even for tasks whose URL builder uses only one of
         * them.
         */
        private String id;

        //custom params for adding share
        private Object obj;

        public void setType(String type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "TypeParams [type=" + type + ", id=" + id + ", task="
                    + task + ", url=" + url + "]";
        }

        /**
         * Only the share task reads obj, calling toString on it to fill the title field.
         */
        public void setObj(Object obj) {
            this.obj = obj;
        }
    }

    /**
     * 广告读取
     */
    public static class ADParams extends Params<ADBean> {
        /**
         * Required: isParamEmpty rejects an ADParams without a layout, and onPostExecute shows,
         * hides and resizes this view.
         */
        private ADLayout adLayout;
        private String chid; //注：chid为null时 请求广告列表，
        //chid为null以外的值 请求广告子目录列表、chid为空时什么也不干
        public void setAdLayout(ADLayout adLayout) {
            this.adLayout = adLayout;
        }

        public void setChid(String chid) {
            this.chid = chid;
        }

        @Override
        public String toString() {
            return "ADParams [adLayout=" + adLayout + ", chid=" + chid
                    + ", task=" + task + ", url=" + url + "]";
        }

    }


    /**
     * NET is set whenever the network reply was non-empty and not "[]", whatever status it mapped
     * to. CACHE is set after any successful cache read; otherwise loadedFrom stays unset.
     */
    public enum LoadedFrom {
        NET, CACHE
    }

    /**
     * The type parameter is named AsyncResult, so inside this interface it hides the imported
     * class, which is what the hiding suppression covers. Callers bind it to AsyncResult<T>.
     */
    @SuppressWarnings("hiding")
    public interface TaskStatusListener<AsyncResult> {
        /**
         * 任务结束的处理方法, 需在主线程使用进行UI渲染
         *
         * @param type       结果状态
         * @param result     数据
         * @param loadedFrom 数据来源, 网络或缓存
         */
        void onResult(ResultType type, AsyncResult result, LoadedFrom loadedFrom);
    }


    //将字符串转成MD5值
    private static String md5s(String plainText) {
        // Hex-encodes the MD5 digest: each of its 16 bytes becomes two lowercase digits, 32
        // characters in all. Negative bytes are shifted by 256 and values under 16 get a leading
        // zero, so -1 becomes "ff" and 10 becomes "0a". getBytes uses the platform default
        // charset, and the result is null only if MD5 is unavailable.
        String re_md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位
            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    private String getKey(String url) {
        if (url != null) {        //生成key存放到本地
            //过滤.:/,%?&=符号
            url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");

            url = md5s(url);
        }
        return url;
    }
}
