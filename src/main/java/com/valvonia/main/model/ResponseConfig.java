/*
 * Maps the system configuration response: the payload sits in data as a SystemConfig, which groups
 * free-text tips, an estimate template, consulting tips, payment settings and two lists of server
 * addresses into nested static classes. Every type here is a plain holder with getters and setters
 * and no logic, so each field name and each accessor spelling is what a bean-style mapper binds
 * to. The tip, template and payment fields share their names with SystemConfigInfo, which keeps
 * them in one flat object.
 */
package com.valvonia.main.model;

import com.valvonia.base.common.base.http.BaseResponseJsonModelVO;

import java.util.List;

public class ResponseConfig extends BaseResponseJsonModelVO {
    /**
     * A fixed version for Java serialization; changing it makes earlier serialized instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = 9139712361979251814L;
    /**
     * Null until set, so callers that read nested parts such as getData().getConsultingCfg() must
     * expect null at each level.
     */
    private SystemConfig data;

    public SystemConfig getData() {
        return data;
    }

    public void setData(SystemConfig data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without an enclosing ResponseConfig; the same
     * holds for the four classes nested inside it.
     */
    public static class SystemConfig {
        private String                estimateTemplate;
        private SystemConsultingCfg consultingCfg;
        private WeixinPayCfg weixinPayCfg;
        /**
         * The intranet and internet addresses are lists, so several ip and port pairs can be
         * given; either list is null until set.
         */
        private List<SystemIntranet> intranet;
        private List<SystemInternet> internet;
        private String waitingRefundTips;
        private String finishRefundTips;

        /**
         * These two keep underscores, and so do their accessors (getSys_name, getTenant_name);
         * renaming either side alone changes the bean property name.
         */
        private String sys_name;
        private String tenant_name;

        public String getWaitingRefundTips() {
            return waitingRefundTips;
        }

        public void setWaitingRefundTips(String waitingRefundTips) {
            this.waitingRefundTips = waitingRefundTips;
        }

        public String getFinishRefundTips() {
            return finishRefundTips;
        }

        public void setFinishRefundTips(String finishRefundTips) {
            this.finishRefundTips = finishRefundTips;
        }


        public String getEstimateTemplate() {
            return estimateTemplate;
        }

        public void setEstimateTemplate(String estimateTemplate) {
            this.estimateTemplate = estimateTemplate;
        }

        public String getSys_name() {
            return sys_name;
        }

        public void setSys_name(String sys_name) {
            this.sys_name = sys_name;
        }

        public String getTenant_name() {
            return tenant_name;
        }

        public void setTenant_name(String tenant_name) {
            this.tenant_name = tenant_name;
        }

        public List<SystemIntranet> getIntranet() {
            return intranet;
        }

        public void setIntranet(List<SystemIntranet> intranet) {
            this.intranet = intranet;
        }

        public SystemConsultingCfg getConsultingCfg() {
            return consultingCfg;
        }

        public void setConsultingCfg(SystemConsultingCfg consultingCfg) {
            this.consultingCfg = consultingCfg;
        }

        public List<SystemInternet> getInternet() {
            return internet;
        }

        public void setInternet(List<SystemInternet> internet) {
            this.internet = internet;
        }

        public WeixinPayCfg getWeixinPayCfg() {
            return weixinPayCfg;
        }

        public void setWeixinPayCfg(WeixinPayCfg weixinPayCfg) {
            this.weixinPayCfg = weixinPayCfg;
        }

        /**
         * Holds the consulting tip texts; its field names match the first five fields of
         * SystemConfigInfo.
         */
        public static class SystemConsultingCfg {
            private String consulExpertOffTips;
            private String consulExpertOnTips;
            private String consulBroTips;
            private String consulGeneralTips;
            private String offlineTips;

            public String getConsulExpertOffTips() {
                return consulExpertOffTips;
            }

            public void setConsulExpertOffTips(String consulExpertOffTips) {
                this.consulExpertOffTips = consulExpertOffTips;
            }

            public String getConsulExpertOnTips() {
                return consulExpertOnTips;
            }

            public void setConsulExpertOnTips(String consulExpertOnTips) {
                this.consulExpertOnTips = consulExpertOnTips;
            }

            public String getConsulBroTips() {
                return consulBroTips;
            }

            public void setConsulBroTips(String consulBroTips) {
                this.consulBroTips = consulBroTips;
            }

            public String getConsulGeneralTips() {
                return consulGeneralTips;
            }

            public void setConsulGeneralTips(String consulGeneralTips) {
                this.consulGeneralTips = consulGeneralTips;
            }

            public String getOfflineTips() {
                return offlineTips;
            }

            public void setOfflineTips(String offlineTips) {
                this.offlineTips = offlineTips;
            }
        }

        /**
         * Holds payment settings as three plain strings, named like the last three fields of
         * SystemConfigInfo.
         */
        public static class WeixinPayCfg {
            private String weixinPaySecret;
            private String weixinPayMchId;
            private String weixinPayAppId;

            public String getWeixinPaySecret() {
                return weixinPaySecret;
            }

            public void setWeixinPaySecret(String weixinPaySecret) {
                this.weixinPaySecret = weixinPaySecret;
            }

            public String getWeixinPayMchId() {
                return weixinPayMchId;
            }

            public void setWeixinPayMchId(String weixinPayMchId) {
                this.weixinPayMchId = weixinPayMchId;
            }

            public String getWeixinPayAppId() {
                return weixinPayAppId;
            }

            public void setWeixinPayAppId(String weixinPayAppId) {
                this.weixinPayAppId = weixinPayAppId;
            }
        }

        /**
         * Holds one external address. The port is kept as text, so a caller that needs a number
         * must parse it.
         */
        public static class SystemInternet {
            private String ip;
            private String port;

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }
        }

        /**
         * Holds one internal address and differs from SystemInternet only by the extra
         * setupServerAddress field.
         */
        public static class SystemIntranet {
            private String setupServerAddress;
            private String ip;
            private String port;

            public String getPort() {
                return port;
            }

            public void setPort(String port) {
                this.port = port;
            }

            public String getIp() {
                return ip;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public String getSetupServerAddress() {
                return setupServerAddress;
            }

            public void setSetupServerAddress(String setupServerAddress) {
                this.setupServerAddress = setupServerAddress;
            }
        }
    }
}
