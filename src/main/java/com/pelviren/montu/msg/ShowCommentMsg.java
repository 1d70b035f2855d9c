/*
 * Message carrying a DemandInfo for showing or hiding the comment view, plus an int state that
 * stays 0 with the one-argument constructor.
 */
package com.pelviren.montu.msg;

import com.pelviren.montu.entity.DemandInfo;

/*
取消或者显示评论界面
 */
public class ShowCommentMsg {
    public DemandInfo demandInfo;
    public int state = 0;

    public ShowCommentMsg(DemandInfo demandInfo) {
        this.demandInfo = demandInfo;
    }

    public ShowCommentMsg(DemandInfo demandInfo,int state) {
        this.demandInfo = demandInfo;
        this.state=state;
    }
}
