/*
 * Builds RetryTransformer instances that turn HTTP responses and failures into user-facing
 * messages, and provides small dialog, toast and connectivity helpers. Each factory passes four
 * callbacks in a fixed order: one that maps every emitted item, one that rewrites a thrown error
 * into a Throwable carrying a display message, one that returns a fresh RetryConfig for an error,
 * and a consumer that shows the message. The error rewriters call isNetworkConnected to choose
 * between two connection messages. The consumers route to showErrorDialog,
 * showInvalidUsernameDialog or showErrorToast. The four factories differ in how they check items,
 * whether they parse HTTP error bodies, and how they treat status 401.
 */
package com.telrolia.ecloudbase.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.exception.BusinessException;
import com.telrolia.ecloudbase.error.exception.InvalidUsernameException;
import com.telrolia.ecloudbase.error.exception.NetworkException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import retrofit2.HttpException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

public class RequestHelper {
    /**
     * Items must be BaseHttpBean, and a failed bean is turned into an error, so server-reported
     * failures and transport failures go through the same rewriter. Messages are shown as dialogs
     * through the given activity's support fragment manager.
     */
    public static <T extends BaseHttpBean> RetryTransformer<T> transformForActivity(final AppCompatActivity activity) {
        return new RetryTransformer<>(new Function<T, Observable<T>>() {

            @Override
            public Observable<T> apply(final T bean) throws Exception {
                // getError() is dereferenced without a null check, so a failed bean with no error
                // object throws inside apply. Error code 21000 becomes InvalidUsernameException
                // with the base_invalid_username string. Any other code becomes a
                // BusinessException with the server's error text.
                if (bean.isSuccess()) {
                    return Observable.just(bean);
                } else if (bean.getError().getErrorCode() == 21000) {
                    return Observable.error(new InvalidUsernameException(activity.getString(R.string.base_invalid_username)));
                } else {
                    return Observable.error(new BusinessException(bean.getError().getErrorText()));
                }
            }
        }, new Function<Throwable, Observable<T>>() {

            @Override
            public Observable<T> apply(Throwable error) throws Exception {
                error.printStackTrace();
                // ConnectException is a subclass of SocketException, so it must be tested here,
                // before the socket branch below, or it would get the busy-server message instead.
                // Whether the device reports a connection decides which of the two messages is
                // used.
                if (error instanceof UnknownHostException || error instanceof ConnectException) {
                    if (isNetworkConnected(AppContext.getContext())) {
                        // Only the cause of the original exception is kept, not the exception
                        // itself, so the printStackTrace call above is its only record. The same
                        // holds for the other rewrites that pass getCause().
                        error = new NetworkException("服务器开小差，请稍后重试", error.getCause());
                    } else {
                        error = new NetworkException("网络连接异常，请检查网络设置", error.getCause());
                    }
                } else if (error instanceof SocketTimeoutException || error instanceof SocketException) {
                    error = new NetworkException("服务器忙，请稍后重试", error.getCause());
                } else if (error instanceof NumberFormatException || error instanceof IllegalArgumentException || error instanceof JsonSyntaxException || error instanceof MalformedJsonException) {
                    // NumberFormatException is already an IllegalArgumentException, and all of
                    // these parsing and conversion failures share one generic message.
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof BusinessException) {
                    // A BusinessException becomes a plain Throwable with the same text, and the
                    // consumer shows it in the error dialog. The next branch leaves
                    // InvalidUsernameException unchanged, because the consumer matches it by type
                    // to show the dedicated dialog.
                    error = new Throwable(error.getMessage());
                } else if (error instanceof InvalidUsernameException) {
                    // do nothing
                } else if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    // A 401 goes out as the original HttpException. The last callback returns early for any HttpException,
                    // so this status shows nothing here.
                    if (httpException.code() == 401) {
                        return Observable.error(error);
                    }
                    // The error body is read as a BaseHttpBean so that the server's own error text
                    // can be shown. OkHttp's ResponseBody.string() consumes the body, so it can be
                    // read only once. Every failure falls to the catch: a null response or body,
                    // an I/O error, unparsable JSON, or a null bean or error. For example, an
                    // empty body makes Gson return null, getError() then throws, and the generic
                    // message is used.
                    try {
                        Gson gson = new Gson();
                        BaseHttpBean bean = gson.fromJson(httpException.response().errorBody().string(), new TypeToken<BaseHttpBean>() {
                        }.getType());
                        error = new Throwable(bean.getError().getErrorText());
                    } catch (Exception e) {
                        error = new Throwable("没有请求到数据，修复中...", error.getCause());
                    }
                } else if (error instanceof SSLHandshakeException) {
                    error = new Throwable("连接失败，请尝试其他网络");
                } else {
                    error = new Throwable("未知错误", error.getCause());
                }
                // Every path except 401 ends here as an error, never as an item, carrying the
                // rewritten message.
                return Observable.error(error);
            }
        },
                new Function<Throwable, RetryConfig>() {
                    @Override
                    public RetryConfig apply(Throwable error) throws Exception {
                        // A new RetryConfig from its no-argument constructor is returned for every
                        // error, whatever its type.
                        return new RetryConfig();
                    }
                },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable error) throws Exception {
                        // Only a 401 can still be an HttpException at this point, because every other status
                        // was turned into a plain Throwable.
                        if (error instanceof HttpException) {
                            return;
                        }
                        //其他的都是需要用户明确知道的异常
                        if (error instanceof InvalidUsernameException) {
                            // InvalidUsernameException gets the dialog with a fixed string and an
                            // OK button. Every other error, including NetworkException, shows its
                            // own message.
                            showInvalidUsernameDialog(activity);
                        } else {
                            showErrorDialog(activity, error);
                        }
                    }
                });
    }

    /**
     * Unlike the activity variant, error code 21000 gets no special case here: any failed bean
     * becomes a BusinessException. Messages appear as short toasts on the given context rather
     * than as dialogs.
     */
    public static <T extends BaseHttpBean> RetryTransformer<T> transformForContext(final Context context) {
        return new RetryTransformer<>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T bean) throws Exception {
                if (bean.isSuccess()) {
                    return Observable.just(bean);
                }
                return Observable.error(new BusinessException(bean.getError().getErrorText()));
            }
        }, new Function<Throwable, Observable<T>>() {

            @Override
            public Observable<T> apply(Throwable error) throws Exception {
                error.printStackTrace();
                // Same mapping as in transformForActivity, minus the InvalidUsernameException
                // branch, because this item mapper never raises that type.
                if (error instanceof UnknownHostException || error instanceof ConnectException) {
                    if (isNetworkConnected(AppContext.getContext())) {
                        error = new NetworkException("服务器开小差，请稍后重试", error.getCause());
                    } else {
                        error = new NetworkException("网络连接异常，请检查网络设置", error.getCause());
                    }
                } else if (error instanceof SocketTimeoutException || error instanceof SocketException) {
                    error = new NetworkException("服务器忙，请稍后重试", error.getCause());
                } else if (error instanceof NumberFormatException || error instanceof IllegalArgumentException || error instanceof JsonSyntaxException || error instanceof MalformedJsonException) {
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof BusinessException) {
                    error = new Throwable(error.getMessage());
                } else if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    // A 401 keeps its HttpException type. The consumer below skips it, so no toast
                    // is shown and it travels downstream unchanged.
                    if (httpException.code() == 401) {
                        return Observable.error(error);
                    }
                    try {
                        Gson gson = new Gson();
                        BaseHttpBean bean = gson.fromJson(httpException.response().errorBody().string(), new TypeToken<BaseHttpBean>() {
                        }.getType());
                        error = new Throwable(bean.getError().getErrorText());
                    } catch (Exception e) {
                        error = new Throwable("没有请求到数据，修复中...", error.getCause());
                    }
                } else if (error instanceof SSLHandshakeException) {
                    error = new Throwable("连接失败，请尝试其他网络");
                } else {
                    error = new Throwable("未知错误", error.getCause());
                }
                return Observable.error(error);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable error) throws Exception {
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                // Only a 401 can still be an HttpException here, since every other status became a
                // plain Throwable.
                if (error instanceof HttpException) {
                    return;
                }
                //其他的都是需要用户明确知道的异常
                showErrorToast(context, error);
            }
        });
    }

    /**
     * Items pass through without any isSuccess check, and the body of a non-401 HttpException is never parsed.
     */
    public static <T> RetryTransformer<T> transformRaw(final Context context) {
        return new RetryTransformer<>(new Function<T, Observable<T>>() {
            @Override
            public Observable<T> apply(T bean) throws Exception {
                return Observable.just(bean);
            }
        }, new Function<Throwable, Observable<T>>() {

            @Override
            public Observable<T> apply(Throwable error) throws Exception {
                error.printStackTrace();
                if (error instanceof UnknownHostException || error instanceof ConnectException) {
                    if (isNetworkConnected(AppContext.getContext())) {
                        error = new NetworkException("服务器开小差，请稍后重试", error.getCause());
                    } else {
                        error = new NetworkException("网络连接异常，请检查网络设置", error.getCause());
                    }
                } else if (error instanceof SocketTimeoutException || error instanceof SocketException) {
                    error = new NetworkException("服务器忙，请稍后重试", error.getCause());
                } else if (error instanceof NumberFormatException || error instanceof IllegalArgumentException || error instanceof JsonSyntaxException || error instanceof MalformedJsonException) {
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof BusinessException) {
                    error = new Throwable(error.getMessage());
                } else if (error instanceof HttpException) {
                    HttpException httpException = (HttpException) error;
                    if (httpException.code() == 401) {
                        return Observable.error(error);
                    }
                    // Every non-401 status gets the same message whatever the body holds, so a 404
                    // and a 500 produce identical toasts.
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof SSLHandshakeException) {
                    error = new Throwable("连接失败，请尝试其他网络");
                } else {
                    error = new Throwable("未知错误", error.getCause());
                }
                return Observable.error(error);
            }
        }, new Function<Throwable, RetryConfig>() {
            @Override
            public RetryConfig apply(Throwable error) throws Exception {
                return new RetryConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                if (error instanceof HttpException) {
                    return;
                }
                //其他的都是需要用户明确知道的异常
                showErrorToast(context, error);
            }
        });
    }


    /**
     * Here no 401 is passed through and every HttpException becomes a message, so every error reaches the
     * toast. It uses the application context, so it needs no caller context.
     */
    public static <T> RetryTransformer<T> transformWithAppContext() {
        return new RetryTransformer<>(new Function<T, Observable<T>>() {

            @Override
            public Observable<T> apply(T bean) throws Exception {
                return Observable.just(bean);
            }
        }, new Function<Throwable, Observable<T>>() {

            @Override
            public Observable<T> apply(Throwable error) throws Exception {
                error.printStackTrace();
                if (error instanceof UnknownHostException || error instanceof ConnectException) {
                    if (isNetworkConnected(AppContext.getContext())) {
                        error = new NetworkException("服务器开小差，请稍后重试", error.getCause());
                    } else {
                        error = new NetworkException("网络连接异常，请检查网络设置", error.getCause());
                    }

                } else if (error instanceof SocketTimeoutException || error instanceof SocketException) {
                    error = new NetworkException("服务器忙，请稍后重试", error.getCause());
                } else if (error instanceof NumberFormatException || error instanceof IllegalArgumentException || error instanceof JsonSyntaxException) {
                    // MalformedJsonException is not listed here, unlike in the other factories. It
                    // falls through to the final else and gets the unknown-error message.
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof BusinessException) {
                    error = new Throwable(error.getMessage());
                } else if (error instanceof InvalidUsernameException) {
                    // do nothing
                } else if (error instanceof HttpException) {
                    // The status code is not checked, so a 401 becomes the generic message as
                    // well.
                    error = new Throwable("没有请求到数据，修复中...", error.getCause());
                } else if (error instanceof SSLHandshakeException) {
                    error = new Throwable("连接失败，请尝试其他网络");
                } else {
                    error = new Throwable("未知错误", error.getCause());
                }
                return Observable.error(error);
            }
        },
                new Function<Throwable, RetryConfig>() {
                    @Override
                    public RetryConfig apply(Throwable error) throws Exception {
                        return new RetryConfig();
                    }
                },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable error) throws Exception {
                        // No error type is filtered out. InvalidUsernameException, which this item
                        // mapper never raises itself, keeps its own message and is shown as a
                        // toast too.
                        showErrorToast(AppContext.getContext(), error);
                    }
                });
    }

    /**
     * Shows the base_invalid_username text with a single base_ok button. The dialog is declared
     * final so that the button listener can dismiss it.
     */
    private static void showInvalidUsernameDialog(final AppCompatActivity activity) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(activity.getString(R.string.base_invalid_username))
                .buttonTexts(new CharSequence[]{activity.getString(R.string.base_ok)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }}).show(activity.getSupportFragmentManager());
    }


    /**
     * Only the message is set and no buttons are configured. The message may be null, for example
     * when a server's error text is null, and it is passed on as is.
     */
    private static void showErrorDialog(AppCompatActivity activity, Throwable error) {
        MaterialDialog dialog = new MaterialDialog();
        dialog.content(error.getMessage())
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Uses LENGTH_SHORT and the throwable's getMessage(). transformWithAppContext passes the
     * application context here rather than a caller's.
     */
    private static void showErrorToast(Context context, Throwable error) {
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * True only for NetworkException and its subclasses, which the rewriters produce for
     * unknown-host, connection, timeout and socket failures. Plain rewritten Throwables,
     * InvalidUsernameException and a passed-through 401 all return false.
     */
    public static boolean isNetworkError(Throwable error) {
        if (error instanceof NetworkException) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查网络是否连接
     *
     * @param context 上下文
     * @return true 可用，false不可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns true only when the service exists, an active network is reported, and that
        // network is both connected and in the CONNECTED state. A missing service or no active
        // network yields false. getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isConnected()) {
                if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
