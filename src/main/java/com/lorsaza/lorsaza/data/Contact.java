/*
 * Plain data holder for one CONTACT row, plus a lazily loaded to-one link to the Image whose key
 * is held in photoId. ContactDao fills the fields through the constructor or setters and injects a
 * DaoSession when it attaches the entity. getContactImage loads through that session's ImageDao
 * and caches the result together with the key it was loaded for. A contact created with new and
 * never attached has no session, so resolving its image on a cache miss throws DaoException.
 */
package com.lorsaza.lorsaza.data;

import com.lorsaza.lorsaza.data.DaoSession;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table CONTACT.
 */
public class Contact {

    private Long id;
    private String identifier;
    private String name;
    private String function;
    private String phone;
    private String email;
    private String twitter;
    private String facebook;
    private String linkedin;
    /**
     * Key of the related Image row, stored in the PHOTO_ID column; getContactImage loads by this
     * value.
     */
    private Long photoId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached result of the last image lookup; it may be null when no Image has that key.
     */
    private Image contactImage;
    /**
     * The photoId value that contactImage was loaded for; when it differs from photoId, the cache
     * is stale and is reloaded.
     */
    private Long contactImage__resolvedKey;

    public Contact(Long id, String identifier, String name, String function, String phone, String email, String twitter, String facebook, String linkedin, Long photoId) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.function = function;
        this.phone = phone;
        this.email = email;
        this.twitter = twitter;
        this.facebook = facebook;
        this.linkedin = linkedin;
        this.photoId = photoId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    /** To-one relationship, resolved on first access. */
    public Image getContactImage() {
        Long __key = this.photoId;
        // Reloads when nothing has been resolved yet or photoId has changed; e.g. after
        // setPhotoId(7) on a contact resolved for 5, the next call loads image 7.
        if (contactImage__resolvedKey == null || !contactImage__resolvedKey.equals(__key)) {
            // The session is checked only on a cache miss, so a detached contact still returns an
            // image it resolved earlier for the same photoId.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageDao targetDao = daoSession.getImageDao();
            Image contactImageNew = targetDao.load(__key);
            // The load runs outside the lock; only the image and its key are assigned together
            // inside synchronized(this).
            synchronized (this) {
                contactImage = contactImageNew;
            	contactImage__resolvedKey = __key;
            }
        }
        return contactImage;
    }

}
