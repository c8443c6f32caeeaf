/*
 * Fills the injected subComponentBuilderProvider field of a FormViewModel.Factory after that
 * object exists: create wraps a provider in an injector, and injectMembers hands the stored
 * provider to the static helper, which assigns it onto the instance. The provider itself is
 * stored, not a builder, so each later use can get a builder through it.
 */
package com.stripe.android.link.ui.paymentmethod;

import com.stripe.android.link.injection.FormViewModelSubcomponent;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class FormViewModel_Factory_MembersInjector implements MembersInjector<FormViewModel.Factory> {
    private final Provider<FormViewModelSubcomponent.Builder> subComponentBuilderProvider;

    public FormViewModel_Factory_MembersInjector(
            Provider<FormViewModelSubcomponent.Builder> subComponentBuilderProvider) {
        this.subComponentBuilderProvider = subComponentBuilderProvider;
    }

    public static MembersInjector<FormViewModel.Factory> create(
            Provider<FormViewModelSubcomponent.Builder> subComponentBuilderProvider) {
        return new FormViewModel_Factory_MembersInjector(subComponentBuilderProvider);
    }

    @Override
    public void injectMembers(FormViewModel.Factory instance) {
        // Passes the provider object, not a value taken from it, so no builder is created at
        // injection time.
        injectSubComponentBuilderProvider(instance, subComponentBuilderProvider);
    }

    /**
     * The annotation records the qualified field this helper writes; that field must not be
     * private, or the direct assignment below would not compile from this class.
     */
    @InjectedFieldSignature("com.stripe.android.link.ui.paymentmethod.FormViewModel.Factory.subComponentBuilderProvider")
    public static void injectSubComponentBuilderProvider(FormViewModel.Factory instance,
            Provider<FormViewModelSubcomponent.Builder> subComponentBuilderProvider) {
        instance.subComponentBuilderProvider = subComponentBuilderProvider;
    }
}
