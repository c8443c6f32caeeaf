/*
 * Builds FormViewModel instances for Dagger: the factory keeps three providers, and each get()
 * takes one value from each provider and passes them to newInstance, which calls the FormViewModel
 * constructor. The static create and newInstance methods let generated component code build a
 * factory or a view model directly.
 */
package com.stripe.android.link.ui.paymentmethod;

import com.stripe.android.ui.core.elements.LayoutSpec;
import com.stripe.android.ui.core.forms.TransformSpecToElements;
import com.stripe.android.ui.core.forms.resources.ResourceRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FormViewModel_Factory implements Factory<FormViewModel> {
    /**
     * Supplies the LayoutSpec passed as the first constructor argument; it is queried on every
     * get().
     */
    private final Provider<LayoutSpec> formSpecProvider;

    private final Provider<ResourceRepository> resourceRepositoryProvider;

    private final Provider<TransformSpecToElements> transformSpecToElementProvider;

    public FormViewModel_Factory(Provider<LayoutSpec> formSpecProvider,
            Provider<ResourceRepository> resourceRepositoryProvider,
            Provider<TransformSpecToElements> transformSpecToElementProvider) {
        this.formSpecProvider = formSpecProvider;
        this.resourceRepositoryProvider = resourceRepositoryProvider;
        this.transformSpecToElementProvider = transformSpecToElementProvider;
    }

    @Override
    public FormViewModel get() {
        // Each call asks all three providers again, so whether view models share dependencies
        // depends on how those providers are scoped, not on this factory.
        return newInstance(formSpecProvider.get(), resourceRepositoryProvider.get(), transformSpecToElementProvider.get());
    }

    public static FormViewModel_Factory create(Provider<LayoutSpec> formSpecProvider,
            Provider<ResourceRepository> resourceRepositoryProvider,
            Provider<TransformSpecToElements> transformSpecToElementProvider) {
        return new FormViewModel_Factory(formSpecProvider, resourceRepositoryProvider, transformSpecToElementProvider);
    }

    /**
     * Direct construction path; the argument order must match the FormViewModel constructor.
     */
    public static FormViewModel newInstance(LayoutSpec formSpec,
            ResourceRepository resourceRepository, TransformSpecToElements transformSpecToElement) {
        return new FormViewModel(formSpec, resourceRepository, transformSpecToElement);
    }
}
