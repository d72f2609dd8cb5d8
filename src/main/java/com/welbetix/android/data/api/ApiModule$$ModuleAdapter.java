/*
 * Adapts ApiModule for Dagger 1 at runtime by registering five provider bindings, one for each
 * @Provides method, each under a string key naming the returned type. Bindings that need other
 * objects request them from the Linker by key in attach and report them in getDependencies. Their
 * get then pulls each dependency's value before calling the module method, so attach must run
 * before get. The chain runs from OkHttpClient to Client, from Endpoint, Client, ApiHeaders and
 * LogLevel to RestAdapter, and from RestAdapter to LovelyService. OkHttpClient and ApiHeaders are
 * requested but not contributed here, so another module in the same graph has to supply them.
 */
package com.welbetix.android.data.api;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;

/**
 * A manager of modules and provides adapters that can create bindings and injectors.
 */
public final class ApiModule$$ModuleAdapter extends ModuleAdapter<ApiModule> {
  /**
   * Empty because ApiModule injects no classes itself; it only supplies bindings.
   */
  private static final String[] INJECTS = {};
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[0];
  private static final Class<?>[] INCLUDES = new Class<?>[0];

  public ApiModule$$ModuleAdapter() {
    // The last two flags mirror @Module: complete is false, which allows unresolved keys such as
    // ApiHeaders, and library is true.
    super(ApiModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public ApiModule newModule() {
    return new ApiModule();
  }

  @Override public void getBindings(BindingsGroup map, ApiModule module) {
    // Each key string is the type's fully qualified name, and a binding is found only by an exact
    // key match.
    map.contributeProvidesBinding("retrofit.client.Client", new ProvideClientProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.Endpoint", new ProvideEndpointProvidesAdapter(module));
    // A nested type's key uses the binary name with $, which must match the key requested in the
    // RestAdapter adapter's attach.
    map.contributeProvidesBinding("retrofit.RestAdapter$LogLevel", new ProvideRetrofitLogLevelProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
    map.contributeProvidesBinding("com.welbetix.android.data.api.LovelyService", new ProvideLovelyServiceProvidesAdapter(module));
  }

  /**
   * A {@code Binding<LovelyService>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideLovelyServiceProvidesAdapter extends ProvidesBinding<LovelyService> implements Provider<LovelyService> {
    private final ApiModule module;
    /**
     * Null until attach runs; calling get first would throw a NullPointerException.
     */
    private Binding<RestAdapter> restAdapter;

    public ProvideLovelyServiceProvidesAdapter(ApiModule module) {
      super("com.welbetix.android.data.api.LovelyService", true, "com.welbetix.android.data.api.ApiModule", "provideLovelyService");
      this.module = module;
      // Marks the binding as library, so Dagger does not report it as an error when it goes
      // unused.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // ApiModule.class is passed as the requester, which Dagger names when it reports a missing
      // binding. The cast is unchecked because the Linker returns Binding<?>.
      restAdapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing the dependency lets Dagger link and check it before this binding is used.
      getBindings.add(restAdapter);
    }

    @Override public LovelyService get() {
      // Both this binding and the RestAdapter binding are singletons, so the graph caches the
      // result and calls the module method once per graph.
      return module.provideLovelyService(restAdapter.get());
    }
  }

  /**
   * A {@code Binding<RestAdapter>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter> implements Provider<RestAdapter> {
    private final ApiModule module;
    private Binding<Endpoint> endpoint;
    private Binding<Client> client;
    private Binding<ApiHeaders> headers;
    private Binding<LogLevel> logLevel;

    public ProvideRestAdapterProvidesAdapter(ApiModule module) {
      super("retrofit.RestAdapter", true, "com.welbetix.android.data.api.ApiModule", "provideRestAdapter");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      endpoint = (Binding<Endpoint>) linker.requestBinding("retrofit.Endpoint", ApiModule.class, getClass().getClassLoader());
      client = (Binding<Client>) linker.requestBinding("retrofit.client.Client", ApiModule.class, getClass().getClassLoader());
      // ApiHeaders becomes the request interceptor. No adapter in this class provides it, so
      // linking fails unless another module does.
      headers = (Binding<ApiHeaders>) linker.requestBinding("com.welbetix.android.data.api.ApiHeaders", ApiModule.class, getClass().getClassLoader());
      logLevel = (Binding<LogLevel>) linker.requestBinding("retrofit.RestAdapter$LogLevel", ApiModule.class, getClass().getClassLoader());
    }

    /**
     * All four keys are reported so that Dagger links each of them before this binding is used.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(endpoint);
      getBindings.add(client);
      getBindings.add(headers);
      getBindings.add(logLevel);
    }

    @Override public RestAdapter get() {
      // The argument order matches the provideRestAdapter parameters: endpoint, client, headers,
      // log level.
      return module.provideRestAdapter(endpoint.get(), client.get(), headers.get(), logLevel.get());
    }
  }

  /**
   * A {@code Binding<LogLevel>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideRetrofitLogLevelProvidesAdapter extends ProvidesBinding<LogLevel> implements Provider<LogLevel> {
    private final ApiModule module;

    public ProvideRetrofitLogLevelProvidesAdapter(ApiModule module) {
      super("retrofit.RestAdapter$LogLevel", true, "com.welbetix.android.data.api.ApiModule", "provideRetrofitLogLevel");
      this.module = module;
      setLibrary(true);
    }

    @Override public LogLevel get() {
      // This binding has no dependencies, so the adapter overrides neither attach nor
      // getDependencies.
      return module.provideRetrofitLogLevel();
    }
  }

  /**
   * A {@code Binding<Endpoint>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideEndpointProvidesAdapter extends ProvidesBinding<Endpoint> implements Provider<Endpoint> {
    private final ApiModule module;

    public ProvideEndpointProvidesAdapter(ApiModule module) {
      super("retrofit.Endpoint", true, "com.welbetix.android.data.api.ApiModule", "provideEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @Override public Endpoint get() {
      // provideEndpoint reads a system property. Because the binding is a singleton, later changes
      // to that property are not seen.
      return module.provideEndpoint();
    }
  }

  /**
   * A {@code Binding<Client>} implementation which satisfies
   * a Dagger internal mechanism for creating properly-encapsulated,
   * conflict-free, shared-nothing object graphs at runtime.
   */
  public static final class ProvideClientProvidesAdapter extends ProvidesBinding<Client> implements Provider<Client> {
    private final ApiModule module;
    private Binding<OkHttpClient> client;

    public ProvideClientProvidesAdapter(ApiModule module) {
      super("retrofit.client.Client", true, "com.welbetix.android.data.api.ApiModule", "provideClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // The OkHttpClient key is only requested here; its provider is not in this module.
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", ApiModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
    }

    @Override public Client get() {
      // Wraps the shared OkHttpClient in Retrofit's OkClient.
      return module.provideClient(client.get());
    }
  }
}
