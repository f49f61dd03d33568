/*
 * Chooses the base URL that the request classes here put in front of their paths.
 */
package com.tencent.wegame.opensdk.protocol;

import com.tencent.wegame.opensdk.WGAConfig;

// 域名相关工具类
public class DomainUtil {

    public enum DomainType {
        None,
        Test,
        PreRelease,
        Release
    }

    private static final String RELEASE = "https://m.portal.example";
    private static final String TEST = "https://t-m.portal.example";
    private static final String PRE_RELEASE = "https://pre-m.portal.example";
    private static DomainType DOMAIN_TYPE = DomainType.None;

    public static String getDomain() {
        // Nothing in this class changes DOMAIN_TYPE from None, so this branch decides: a true
        // WGAConfig.sTestEvn gives the test host, false the release host.
        if (DOMAIN_TYPE == DomainType.None) {
            return WGAConfig.sTestEvn ? TEST : RELEASE;
        }

        switch (DOMAIN_TYPE) {
            case Test:
                return TEST;
            case PreRelease:
                return PRE_RELEASE;
            default:
                return RELEASE;
        }
    }

}
