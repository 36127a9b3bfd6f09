/*
 * Models the startup configuration as a tree of static nested beans. About holds two text strings,
 * and Config groups global switches, app keys, a CDN gateway, and a domain. Display nests Style,
 * Templates, and Bg, Launch holds one Ad plus a poster list of the same Ad type, and Supersetting
 * holds a short name and two icon strings. None of the classes contains logic, so any level left
 * unset is null; a chain like getDisplay().getStyle().getColor() throws NullPointerException when
 * a middle level is absent.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 启动配置
 */
public class SplashStartEntity implements Serializable {
    /**
     * Each class in this tree declares its own serialVersionUID of 1L. Java serialization checks
     * the id per class, so one nested class can change its id without affecting the others.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All five sections start null and are filled only through their setters.
     */
    private About about;
    private Config config;
    private Display display;
    private Launch launch;
    private Supersetting supersetting;

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public Supersetting getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(Supersetting supersetting) {
        this.supersetting = supersetting;
    }

    /**
     * Because it is static, About holds no hidden reference to a SplashStartEntity, so it can be
     * created and serialized on its own.
     */
    public static class About implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * introduction and privacy are plain Strings, and no format or length is enforced on them.
         */
        private String introduction;
        private String privacy;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }
    }

    /**
     * Config groups four sub-sections. Only appkey is a list; global, cdn, and domain are single
     * objects that may each be null.
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 1L;

        private Global global;
        /**
         * This is a list of name and appid pairs. Finding an entry by name means a linear scan,
         * and duplicate names are not rejected here.
         */
        private List<Appkey> appkey;
        private Cdn cdn;
        private Domain domain;

        public Global getGlobal() {
            return global;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public Cdn getCdn() {
            return cdn;
        }

        public void setCdn(Cdn cdn) {
            this.cdn = cdn;
        }

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }

        /**
         * Global groups the int switches with the kit menu list, a Nav header block, and the
         * authorized domain list.
         */
        public static class Global implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * The field name keeps its underscore, and because JavaBeans derives property names
             * from getApi_version, the property name is api_version.
             */
            private int api_version;
            /**
             * comment, comment_login, and member_cert are ints, not booleans, so any int value is
             * accepted, and each reads back as 0 when unset.
             */
            private int comment;
            private int comment_login;
            private int member_cert;
            /**
             * kit reuses MenuEntity, the same element type that SplashMenuEntity lists. It is
             * resolved without an import, so MenuEntity is in this package.
             */
            private List<MenuEntity> kit;
            private Nav nav;
            /**
             * Each entry wraps one url String in an AuthDomain object, not a bare string.
             */
            private List<AuthDomain> auth_domain;

            public int getApi_version() {
                return api_version;
            }

            public void setApi_version(int api_version) {
                this.api_version = api_version;
            }

            public int getComment() {
                return comment;
            }

            public void setComment(int comment) {
                this.comment = comment;
            }

            public int getComment_login() {
                return comment_login;
            }

            public void setComment_login(int comment_login) {
                this.comment_login = comment_login;
            }

            public int getMember_cert() {
                return member_cert;
            }

            public void setMember_cert(int member_cert) {
                this.member_cert = member_cert;
            }

            public List<MenuEntity> getKit() {
                return kit;
            }

            public void setKit(List<MenuEntity> kit) {
                this.kit = kit;
            }

            public Nav getNav() {
                return nav;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            public List<AuthDomain> getAuth_domain() {
                return auth_domain;
            }

            public void setAuth_domain(List<AuthDomain> auth_domain) {
                this.auth_domain = auth_domain;
            }

            /**
             * Nav describes a header with a title, a display string, and a logo with its size.
             */
            public static class Nav implements Serializable {
                private static final long serialVersionUID = 1L;

                private String title;
                /**
                 * display is kept as a String, not a number, so any comparison against it is a
                 * string comparison.
                 */
                private String display;
                private String logo;
                /**
                 * logo_width and logo_height are ints that default to 0. An aspect ratio in int
                 * division, such as 120 / 40, gives 3, but a height of 0 makes 120 / 0 throw
                 * ArithmeticException.
                 */
                private int logo_width;
                private int logo_height;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDisplay() {
                    return display;
                }

                public void setDisplay(String display) {
                    this.display = display;
                }

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public int getLogo_width() {
                    return logo_width;
                }

                public void setLogo_width(int logo_width) {
                    this.logo_width = logo_width;
                }

                public int getLogo_height() {
                    return logo_height;
                }

                public void setLogo_height(int logo_height) {
                    this.logo_height = logo_height;
                }
            }

            /**
             * AuthDomain is a single-field wrapper, so each authorized domain appears in the list
             * as an object with a url property.
             */
            public static class AuthDomain implements Serializable {
                private static final long serialVersionUID = 1L;

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * In Appkey, appid is a String, while Launch.Ad declares appid as an int, so the two are
         * not directly comparable.
         */
        public static class Appkey implements Serializable {
            private static final long serialVersionUID = 1L;

            private String name;
            private String appid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }
        }

        /**
         * Cdn carries only a gateway string, which is null until set.
         */
        public static class Cdn implements Serializable {
            private static final long serialVersionUID = 1L;

            private String gateway;

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }
        }

        /**
         * Domain carries only a wapurl string, which is null until set.
         */
        public static class Domain implements Serializable {
            private static final long serialVersionUID = 1L;

            private String wapurl;

            public String getWapurl() {
                return wapurl;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }
    }

    /**
     * Display is the root of a four-level chain (Display, Style, Templates, Bg), and reaching the
     * background url takes getStyle().getTemplates().getBg().getUrl(), where each step may return
     * null.
     */
    public static class Display implements Serializable {
        private static final long serialVersionUID = 1L;

        private Style style;

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public static class Style implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * color is a free-form String, and this class does not check its format.
             */
            private String color;
            private Templates templates;

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public Templates getTemplates() {
                return templates;
            }

            public void setTemplates(Templates templates) {
                this.templates = templates;
            }

            public static class Templates implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * type and navtype are ints with no range check, and both default to 0.
                 */
                private int type;
                private int navtype;
                /**
                 * bg stays null until it is set, so readers of the url must check it first.
                 */
                private Bg bg;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getNavtype() {
                    return navtype;
                }

                public void setNavtype(int navtype) {
                    this.navtype = navtype;
                }

                public Bg getBg() {
                    return bg;
                }

                public void setBg(Bg bg) {
                    this.bg = bg;
                }

                /**
                 * Bg is a single-field wrapper holding the background url.
                 */
                public static class Bg implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }

    /**
     * Launch pairs one ad with a poster list, and both use the Ad class.
     */
    public static class Launch implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This is a single Ad that starts null, independent of the poster entries below.
         */
        private Ad ad;
        /**
         * Because poster shares the Ad type, every poster entry carries all Ad fields, including
         * is_skip and has_ident, each at its default until set.
         */
        private List<Ad> poster;

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public List<Ad> getPoster() {
            return poster;
        }

        public void setPoster(List<Ad> poster) {
            this.poster = poster;
        }

        /**
         * Ad mixes boolean and int flags, so unset fields read back as false for the booleans and
         * 0 for the ints.
         */
        public static class Ad implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Boolean fields use is-prefixed getters, so JavaBeans names the properties state and
             * has_ident.
             */
            private boolean state;
            private String title;
            private String image;
            private String url;
            /**
             * appid and contentid are ints here, unlike the String appid in Appkey.
             */
            private int appid;
            private int contentid;
            private int poster_id;
            /**
             * time is a plain int, and the class applies no unit or range check to it.
             */
            private int time;
            /**
             * is_skip is an int, while has_ident below is a boolean, so the two skip and ident
             * flags are read differently.
             */
            private int is_skip;
            private boolean has_ident;

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public int getContentid() {
                return contentid;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public int getPoster_id() {
                return poster_id;
            }

            public void setPoster_id(int poster_id) {
                this.poster_id = poster_id;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getIs_skip() {
                return is_skip;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            /**
             * Following the boolean is prefix, the JavaBeans property behind isHas_ident is
             * has_ident.
             */
            public boolean isHas_ident() {
                return has_ident;
            }

            public void setHas_ident(boolean has_ident) {
                this.has_ident = has_ident;
            }
        }
    }

    /**
     * Supersetting holds three independent Strings, and any of them may be null.
     */
    public static class Supersetting implements Serializable {
        private static final long serialVersionUID = 1L;

        private String shortname;
        /**
         * iconColours and iconColourless are separate fields; setting one does not fill the other.
         */
        private String iconColours;
        private String iconColourless;

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getIconColours() {
            return iconColours;
        }

        public void setIconColours(String iconColours) {
            this.iconColours = iconColours;
        }

        public String getIconColourless() {
            return iconColourless;
        }

        public void setIconColourless(String iconColourless) {
            this.iconColourless = iconColourless;
        }
    }
}
