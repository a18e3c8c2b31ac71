package com.telrolia.module_notification.detail;

import a.a.d.e;
import a.a.d.f;
import a.a.d.h;
import a.a.e_2;
import a.a.f_2;
import a.a.g_2;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_notification.api.bean.NoticeDetail;
import com.telrolia.module_notification.api.bean.Receipt;
import com.telrolia.module_notification.api.bean.UpdateConfirmed;
import com.telrolia.module_notification.converter.NoticeConverter;

import java.util.concurrent.TimeUnit;

public class DetailPresenter extends BasePresenter {
    @Override
    protected DetailRepository createModel() {
        return new DetailRepository();
    }

    /**
     * Steps in order: DatabaseSubscribe reads the stored notice, and LoadDetailIfNeeded fetches
     * the server detail only when none is stored. ResolveNotice builds and saves the entity, then
     * ShowLoadedNotice or HandleLoadError updates the view. The handle is kept in disposables.
     */
    public void loadNotice(String noticeId) {
        ((DetailView) view).showLoading();
        a.a.b.b_2 disposable = e_2
                .a(new DatabaseSubscribe(noticeId), a.a.a_2.DROP)
                .b(a.a.h.a_2.b())
                .b(new LoadDetailIfNeeded(noticeId))
                .a(RequestHelper.<NoticeLoadResult>transformRaw(AppContext.get()))
                .a(a.a.h.a_2.b())
                .c(new ResolveNotice(noticeId))
                .a(a.a.a.b.a_2.a())
                .a(new ShowLoadedNotice(), new HandleLoadError());
        disposables.a(disposable);
    }

    private class DatabaseSubscribe implements g_2<NoticeLoadResult> {
        private String noticeId;

        DatabaseSubscribe(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public void a(f_2<NoticeLoadResult> subscriber) throws Exception {
            Notice notice = ((DetailRepository) model).queryNotice(noticeId);
            NoticeLoadResult result = new NoticeLoadResult();
            result.notice = notice;
            subscriber.onNext(result);
        }
    }

    // Fetches the detail from the server only when the notice is not stored locally
    private class LoadDetailIfNeeded implements f<NoticeLoadResult, org.a.b_2<NoticeLoadResult>> {
        private String noticeId;

        LoadDetailIfNeeded(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public org.a.b_2<NoticeLoadResult> apply(NoticeLoadResult result) throws Exception {
            if (result.notice == null) {
                result.detail = ((DetailRepository) model).fetchNoticeDetail(noticeId);
            }
            return e_2.a(result);
        }
    }

    private class ResolveNotice implements f<NoticeLoadResult, Notice> {
        private String noticeId;

        ResolveNotice(String noticeId) {
            this.noticeId = noticeId;
        }

        @Override
        public Notice apply(NoticeLoadResult result) throws Exception {
            // A server-only notice is converted from the fetched detail and saved locally before
            // it is shown.
            if (result.notice == null) {
                result.notice = NoticeConverter.toNoticeEntity(noticeId, result.detail);
                ((DetailRepository) model).saveNotice(result.notice);
            }
            // Runs for both stored and fetched notices.
            saveStatusDelayed(result.notice.noticeId);
            return result.notice;
        }
    }

    private class ShowLoadedNotice implements e<Notice> {
        @Override
        public void accept(Notice notice) throws Exception {
            ((DetailView) view).hideLoading();
            ((DetailView) view).showNotice(notice);

            // The sender sees read counts only for confirm-required notices, yet receipts are
            // refreshed either way; loadReceiptStats filters the result again. A receiver gets the
            // confirm button only when confirmation is required and not yet given.
            if (NoticeConverter.currentUserId().equals(notice.senderId)) {
                if (notice.needConfirm) {
                    ((DetailView) view).showReadCount(notice.readCount, notice.totalCount);
                }
                loadReceiptStats(notice.noticeId);
            } else if (notice.needConfirm && !notice.confirmed) {
                ((DetailView) view).showConfirmButton();
            }
        }
    }

    private class HandleLoadError implements e<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            ((DetailView) view).hideLoading();
        }
    }

    /**
     * Writes the server's confirm count to the stored notice and re-reads it. Counts are shown
     * only while the user is the sender of a confirm-required notice. Errors are printed only.
     */
    private void loadReceiptStats(final String noticeId) {
        ((DetailRepository) model).fetchReceipt(noticeId)
                .b(a.a.h.a_2.b())
                .a(RequestHelper.<Receipt>transformForContext(AppContext.get()))
                .a(a.a.h.a_2.b())
                .c(new f<Receipt, Notice>() {
                    @Override
                    public Notice apply(Receipt receipt) throws Exception {
                        ((DetailRepository) model).saveReceipt(receipt);
                        return ((DetailRepository) model).queryNotice(noticeId);
                    }
                })
                .a(new h<Notice>() {
                    @Override
                    public boolean a(Notice notice) throws Exception {
                        return NoticeConverter.currentUserId().equals(notice.senderId) && notice.needConfirm;
                    }
                })
                .a(a.a.a.b.a_2.a())
                .a(new e<Notice>() {
                    @Override
                    public void accept(Notice notice) throws Exception {
                        ((DetailView) view).showReadCount(notice.readCount, notice.totalCount);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * The local record is removed only after the server call returns. On error only the loading
     * indicator is hidden, so the confirm button stays for another try.
     */
    public void confirmNotice(final String noticeId) {
        ((DetailView) view).showLoading();
        ((DetailRepository) model).confirmNoticeRemote(noticeId)
                .b(a.a.h.a_2.b())
                .a(a.a.h.a_2.b())
                .c(new f<UpdateConfirmed, UpdateConfirmed>() {
                    @Override
                    public UpdateConfirmed apply(UpdateConfirmed updateConfirmed) throws Exception {
                        ((DetailRepository) model).markConfirmed(noticeId);
                        return updateConfirmed;
                    }
                })
                .a(RequestHelper.<UpdateConfirmed>transformForContext(AppContext.get()))
                .a(a.a.a.b.a_2.a())
                .a(new e<UpdateConfirmed>() {
                    @Override
                    public void accept(UpdateConfirmed updateConfirmed) throws Exception {
                        ((DetailView) view).showConfirmedTip();
                        ((DetailView) view).hideLoading();
                        ((DetailView) view).hideConfirmButton();
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((DetailView) view).hideLoading();
                    }
                });
    }

    /**
     * Removes the local record for this notice after a 100 ms delay, apart from the load chain.
     * The mapped return value is not used.
     */
    public void saveStatusDelayed(String noticeId) {
        e_2.a(noticeId)
                .b(100, TimeUnit.MILLISECONDS)
                .b(a.a.h.a_2.b())
                .c(new f<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        ((DetailRepository) model).markNotified(s);
                        return "";
                    }
                })
                .g();
    }

    // Holds the locally stored notice, or the server detail when none is stored
    class NoticeLoadResult {
        public Notice notice;
        public NoticeDetail detail;
    }
}
