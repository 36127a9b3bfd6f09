/*
 * Models one question-and-answer entry for an account: the account, the member who asked, the
 * question with its thumbnails, the answer with its own thumbnails, both times as text, a verify
 * marker, a type and a count. Three boolean fields say whether an answer and thumbnails exist.
 * children holds more entries of the same type, so entries can form a tree of any depth. Nothing
 * in the class ties the flags to the data: setting answer does not set hasAnswer, so whoever fills
 * an entry must set both.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公众号问答
 */
public class PlatformQAEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * faqid, accountId and memberId are all Strings, and none of them is parsed or checked here.
     */
    private String faqid;
    private String accountId;
    private String account_name;
    private String avatar;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    /**
     * The thumbnail lists are typed as ArrayList rather than List, so their setters accept only
     * ArrayList instances. hasQuestionThumbs is not derived from this list and may disagree with
     * it.
     */
    private ArrayList<String> question_thumbs;
    private String answer;
    private ArrayList<String> answer_thumbs;
    private String createdStr;
    private String answertimeStr;
    /**
     * is_verify is text, not a boolean, so callers must compare it as a string.
     */
    private String is_verify;
    private String type;
    /**
     * syscomments is an int that defaults to 0. No range is enforced, so a negative value is kept
     * as given.
     */
    private int syscomments;
    /**
     * The three has-flags default to false and change only through their setters. None of them
     * reads answer or the thumbnail lists.
     */
    private boolean hasAnswer;
    private boolean hasQuestionThumbs;
    private boolean hasAnswernThumbs;
    /**
     * The class places no limit on depth, so code that walks children recursively must stop on a
     * null or empty list.
     */
    private List<PlatformQAEntity> children;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(ArrayList<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(ArrayList<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getAnswertimeStr() {
        return answertimeStr;
    }

    public void setAnswertimeStr(String answertimeStr) {
        this.answertimeStr = answertimeStr;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSyscomments() {
        return syscomments;
    }

    public void setSyscomments(int syscomments) {
        this.syscomments = syscomments;
    }

    /**
     * The boolean getters use the is prefix, which gives isHasAnswer, so JavaBeans-style tools see
     * the property as hasAnswer.
     */
    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }

    public boolean isHasAnswernThumbs() {
        return hasAnswernThumbs;
    }

    public void setHasAnswernThumbs(boolean hasAnswernThumbs) {
        this.hasAnswernThumbs = hasAnswernThumbs;
    }

    public List<PlatformQAEntity> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformQAEntity> children) {
        this.children = children;
    }
}
