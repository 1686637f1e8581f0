/*
 * Mutable set of news item fields that NewsRouter reads to choose and fill a navigation target.
 */
package cn.com.elrotor.mobile.commonutil.router;

public class NewsJumpInfo {
    public String newsId;
    public String topicId;
    public String classId;
    public int parentId;
    public int type;
    public String title;
    public String url;
    public String pic;
    public String content;
    public int specialFlag;
    public boolean isLocked;
    public int isBigPic;
    public String bigPic;
    public String topPic;
    public int flag;
    public boolean isFromRelated;

    /**
     * Ids default to "-1" or -1 and text fields to empty strings, so unset fields are routed with
     * placeholder values instead of null.
     */
    public NewsJumpInfo(){
        newsId="-1";
        topicId="-1";
        classId="-1";
        parentId=-1;
        type=-1;
        title="";
        url="";
        pic="";
        content="";
        specialFlag=0;
        isLocked=false;
        isBigPic=0;
        bigPic="";
        topPic="";
        flag=0;
        isFromRelated=false;
    }
}
