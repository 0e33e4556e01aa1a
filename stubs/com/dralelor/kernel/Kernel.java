// Stand-in for the platform's kernel: owns the one Spring context with the stand-in platform's beans and the project's own wiring.
package com.dralelor.kernel;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.api.util.ConfigVerifier;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider2;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProviderLogicSwitch;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.localization.LocaleMgr;
import com.dralelor.beehive.core.capi.mail.MailProvider;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectResolver;
import com.dralelor.beehive.core.internal.security.appids.SecurityEventPublisher;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesProvider;
import com.dralelor.beehive.giftcert.capi.GiftCertificateMgr;
import com.dralelor.component.foundation.acl.AccessControlMgr;
import com.dralelor.component.foundation.acl.objpermission.PermissionRegistry;
import com.dralelor.component.foundation.internal.bmextensions.ExtensionMgr;
import com.dralelor.component.search.capi.index.SortingRuleMgr;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.component.transaction.sourcecode.SourceCodeProviderImpl;
import com.dralelor.core.metric.ScopedCounter;

import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.support.GenericApplicationContext;

public class Kernel {

    private static Kernel instance;

    private final GenericApplicationContext context = new GenericApplicationContext();

    private Kernel() {
        AnnotationConfigUtils.registerAnnotationConfigProcessors(context);
        context.registerBean(MetricRegistry.class);
        context.registerBean("basket.addToEmptyFlag", ScopedCounter.class);
        context.registerBean(SessionMgr.class);
        context.registerBean(CurrencyMgr.class);
        context.registerBean(OrderProcessMgr.class);
        context.registerBean("basketValidator", BasketValidator.class);
        context.registerBean("basketTouchProvider", BasketProvider.class, () -> new BasketProvider(true));
        context.registerBean("basketNonTouchProvider", BasketProvider.class, () -> new BasketProvider(false));
        context.registerBean("basketTouchProvider2", BasketProvider2.class, () -> new BasketProvider2(true));
        context.registerBean("basketNonTouchProvider2", BasketProvider2.class, () -> new BasketProvider2(false));
        context.registerBean(BasketProviderLogicSwitch.class);
        context.registerBean(ReservationCalculatorProvider.class);
        context.registerBean(PromotionLineItemMgr.class);
        context.registerBean(GiftCertificateMgr.class);
        context.registerBean(PaymentMgr.class);
        context.registerBean(LocaleMgr.class);
        context.registerBean("MailProvider", MailProvider.class);
        context.registerBean(SecurityEventPublisher.class);
        context.registerBean(SourceCodeProviderImpl.class);
        context.registerBean(SourceCodeRedirectResolver.class);
        context.registerBean(SourceCodePreferencesProvider.class);
        context.registerBean(ConfigVerifier.class);
        context.registerBean("SortingRuleMgr", SortingRuleMgr.class);
        context.registerBean("ExtensionMgr", ExtensionMgr.class);
        context.registerBean(PermissionRegistry.class);
        context.registerBean(AccessControlMgr.class);
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:pipelets.xml");
        context.refresh();
    }

    public static synchronized Kernel getInstance() {
        if (instance == null) {
            instance = new Kernel();
        }
        return instance;
    }

    public ApplicationContext getApplicationContext() {
        return context;
    }

    public Object getBean(String name) {
        return context.getBean(name);
    }
}
