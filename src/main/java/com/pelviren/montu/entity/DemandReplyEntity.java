/*
 * Response for comments and submissions. content holds a comment count, the comment list and the
 * submission list, and the caller reads whichever applies.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

/**
 * 留言和投稿 (mobileCommentList): the comments on a demand or a transfer item, and a demand's
 * submissions.
 */
public class DemandReplyEntity extends BaseEntity {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * Sent by the server separately from the list, so it is not computed from comment.size().
         */
        private int comment_count;
        /**
         * Either list may be null when the server omits it.
         */
        private List<CommentBean> comment;
        private List<ReplyBean> reply;

        public int getComment_count() {
            return comment_count;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        /**
         * A comment; rname is the name of the user replied to, empty for a top-level comment.
         */
        public static class CommentBean {
            private String id;
            private String username;
            private String rname;
            private String note;
            private String created_time;

            public String getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getRname() {
                return rname;
            }

            public String getNote() {
                return note;
            }

            public String getCreated_time() {
                return created_time;
            }
        }

        /**
         * A submission to a demand; status is a number sent as a String.
         */
        public static class ReplyBean {
            private String username;
            private String note;
            private String created_time;
            /**
             * Kept as the raw string sent, like created_time.
             */
            private String pass_time;
            private String contain;
            private String file_url;
            private String status;

            public String getUsername() {
                return username;
            }

            public String getNote() {
                return note;
            }

            public String getCreated_time() {
                return created_time;
            }

            public String getPass_time() {
                return pass_time;
            }

            public String getContain() {
                return contain;
            }

            public String getFile_url() {
                return file_url;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
