/*
 * Registers one REST service object. At construction it reads the class-level @Path, @Target,
 * @Consumes, @Produces, @ROAEncode and link annotations, then scans every public method for
 * @GET/@POST/@PUT/@DEL and files each one into a per-verb map keyed by its sub-path, with
 * templated paths kept in separate maps. At request time the invoke methods strip the service path
 * from the request path, look up the matching method item, build its arguments through the
 * parameter injectors and defaults, and invoke it reflectively on the service. When the chosen
 * method carries @AddLinks, the result is post-processed: links from @LinkResource declarations
 * and the context's custom links are handed to each result element's setRest method.
 */
package com.huawei.bsp.roa.common;

import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.remoteservice.validate.ParametersValidate;
import com.huawei.bsp.roa.AtomLink;
import com.huawei.bsp.roa.CacheStrategy;
import com.huawei.bsp.roa.RESTServiceDiscovery;
import com.huawei.bsp.roa.ServiceChecker;
import com.huawei.bsp.roa.annotation.AddLinks;
import com.huawei.bsp.roa.annotation.Asyn;
import com.huawei.bsp.roa.annotation.Async;
import com.huawei.bsp.roa.annotation.Cacheable;
import com.huawei.bsp.roa.annotation.Consumes;
import com.huawei.bsp.roa.annotation.DEL;
import com.huawei.bsp.roa.annotation.DefaultValue;
import com.huawei.bsp.roa.annotation.GET;
import com.huawei.bsp.roa.annotation.LinkResource;
import com.huawei.bsp.roa.annotation.LinkResources;
import com.huawei.bsp.roa.annotation.POST;
import com.huawei.bsp.roa.annotation.PUT;
import com.huawei.bsp.roa.annotation.Path;
import com.huawei.bsp.roa.annotation.PathParam;
import com.huawei.bsp.roa.annotation.Produces;
import com.huawei.bsp.roa.annotation.QueryParam;
import com.huawei.bsp.roa.annotation.ROAEncode;
import com.huawei.bsp.roa.annotation.Target;
import com.huawei.bsp.roa.async.AsyncResponse;
import com.huawei.bsp.roa.common.methodInjector.AsyncResponseParamInjector;
import com.huawei.bsp.roa.common.methodInjector.AttributeParamInjector;
import com.huawei.bsp.roa.common.methodInjector.HttpContextParamInjector;
import com.huawei.bsp.roa.common.methodInjector.MessageBodyParamInjector;
import com.huawei.bsp.roa.common.methodInjector.PathParamInjector;
import com.huawei.bsp.roa.common.methodInjector.QueryParamFormParamInjector;
import com.huawei.bsp.roa.exception.DuplicateServiceException;
import com.huawei.bsp.roa.exception.IllegalServiceException;
import com.huawei.bsp.roa.web.DefaultCacheStrategy;
import com.huawei.bsp.util.AnnotationUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.jetty.continuation.Continuation;
import org.eclipse.jetty.continuation.ContinuationListener;
import org.eclipse.jetty.http.HttpFields;
import org.springframework.aop.framework.AopProxyUtils;

/**
 * Holds the registration state of one service: it is built once, then read for each request. The
 * per-verb maps are ConcurrentHashMaps, while the link lists are plain ArrayLists filled only
 * during construction.
 */
public class RestRegisterItem {
	private static final OssLog log = OssLogFactory
			.getLogger(RestRegisterItem.class);

	/**
	 * Boxed defaults returned for primitive int and char parameters that end up with no value; see
	 * getPrimitivesDefaultValue.
	 */
	private static final Integer ZERO = new Integer(0);
	private static final Character SPACE = new Character(' ');
	private static final String ECD_TYPE = "UTF-8";

	private static final String ROA_ASYNC_DEFAULTTIMEOUT = "20000";

	private List<MethodItemLSStru> methodItemLSStruList = new ArrayList<MethodItemLSStru>();

	/**
	 * Pairs a method item with the link resources declared on that method; getRestMethodItemList
	 * also builds temporary instances that hold a single matching link.
	 */
	public class MethodItemLSStru {
		private RestMethodItem restMI;
		private List<LinkResource> lRList;

		public MethodItemLSStru(RestMethodItem restMI, List<LinkResource> lrList) {
			this.restMI = restMI;
			this.lRList = lrList;
		}

		public RestMethodItem getRestMI() {
			return this.restMI;
		}

		public List<LinkResource> getLRList() {
			return this.lRList;
		}

		/**
		 * True when any attached link names the same resource as the argument, comparing the two
		 * value() results by their string forms.
		 */
		public boolean getRestMothodItem(LinkResource linkresource) {
			for (LinkResource lkr : this.lRList) {
				if ((lkr.value().toString()).equals(linkresource.value()
						.toString())) {
					return true;
				}
			}

			return false;
		}

	}

	private CacheStrategy cacheStrategy;
	private long maxAge;
	private Path path;
	/**
	 * Copy of path.value() taken in init; request path stripping and link building read this
	 * array, not the annotation.
	 */
	private String[] paths;

	private boolean isNeedEncode = false;
	private ROAEncode roaEncode;

	private List<AddLinks> addlinks = new ArrayList<AddLinks>();
	private boolean needProcessAtomLink = false;

	private String[] addlinkss;

	private List<Annotation> myAnnList = new ArrayList<Annotation>();

	public String[] getAddLinkss() {
		return this.addlinkss;
	}

	private Target target;

	private Consumes consumes = null;
	private Produces produces = null;

	private String[] consumesValues = null;
	private String[] producesValues = null;

	private Object service;

	private Map<String, RestMethodItem> getMethodItemPoolMap = new ConcurrentHashMap();
	private Map<String, RestMethodItem> getMethodItemPoolMapEx = new ConcurrentHashMap();
	private Map<String, RestMethodItem> postMethodItemPoolMap = new ConcurrentHashMap();
	private Map<String, RestMethodItem> postMethodItemPoolMapEx = new ConcurrentHashMap();
	private Map<String, RestMethodItem> putMethodItemPoolMap = new ConcurrentHashMap();
	private Map<String, RestMethodItem> putMethodItemPoolMapEx = new ConcurrentHashMap();
	private Map<String, RestMethodItem> deleteMethodItemPoolMap = new ConcurrentHashMap();
	private Map<String, RestMethodItem> deleteMethodItemPoolMapEx = new ConcurrentHashMap();

	private boolean isParsePathParam = false;

	private List<RestMethodItem> addLinksMethodItemList = new ArrayList();

	private boolean hasClassPathParam = false;

	public RestRegisterItem(Object service) throws IllegalServiceException,
			DuplicateServiceException {
		this.service = service;
		Class svcClazz = AopProxyUtils.ultimateTargetClass(service);
		this.path = ((Path) AnnotationUtils
				.findAnnotation(svcClazz, Path.class));
		this.target = ((Target) AnnotationUtils.findAnnotation(svcClazz,
				Target.class));
		init();
	}

	public RestRegisterItem(Object service, Path path, Target target)
			throws IllegalServiceException, DuplicateServiceException {
		this.service = service;
		this.path = path;
		this.target = target;

		init();
	}

	/**
	 * Strips the first service path that prefixes fullPath on a segment boundary, adding a leading
	 * '/' to each candidate first. For paths ['svc'], '/svc/items/5' gives '/items/5'. '/svcx/a'
	 * matches the prefix, but the next char is 'x', so the candidate is dropped. '/svc' leaves an
	 * empty rest. An empty or unmatched result becomes '/'.
	 */
	public static String getPathByDelServicePathNoParam(String fullPath,
			String[] pathsTemp) {
		String pathByDelServicePath = null;

		for (int i = 0; i < pathsTemp.length; i++) {
			String newPath = pathsTemp[i];
			if (newPath.indexOf("/") != 0) {
				newPath = new StringBuilder().append("/").append(newPath)
						.toString();
			}

			if (fullPath.length() >= newPath.length()) {
				if (fullPath.indexOf(newPath) == 0) {
					pathByDelServicePath = fullPath.substring(newPath.length());
				}

				// A prefix match counts only when it ends at a '/' or at the end of fullPath.
				if ((fullPath.length() > newPath.length())
						&& (fullPath.charAt(newPath.length()) != '/'))
					pathByDelServicePath = null;
			}
			if (pathByDelServicePath != null)
				break;
		}
		if ((pathByDelServicePath == null)
				|| (pathByDelServicePath.length() == 0)) {
			pathByDelServicePath = "/";
		}
		return pathByDelServicePath;
	}

	/**
	 * Drops as many '/'-separated parts as the first class path has and rejoins the rest, so
	 * template values in the class path may differ per request. Class path '/svc/{id}' splits into
	 * 3 parts (counting the empty one before the leading '/'). fullPath '/svc/7/items' splits into
	 * 4, so the result is '/items'; equal counts give '/'. Only pathsTemp[0] is read, which
	 * checkService permits because a templated class path must be the only one.
	 */
	public static String getPathByDelServicePathWithParam(String fullPath,
			String[] pathsTemp) {
		String pathByDelServicePath = "";

		String[] fullPathArray = fullPath.split("/");
		String[] classPathArray = pathsTemp[0].split("/");

		// A request path with fewer parts than the class path cannot belong to this service, so it
		// is rejected with IllegalArgumentException.
		if (fullPathArray.length < classPathArray.length) {
			throw new IllegalArgumentException(
					"getPathByDelServicePathWithParam fullPathArray.length < classPathArray.length,impossible, discard this request.");
		}

		if (fullPathArray.length == classPathArray.length) {
			return "/";
		}

		for (int i = classPathArray.length; i < fullPathArray.length; i++) {
			pathByDelServicePath = new StringBuilder().append(
					pathByDelServicePath).append("/").toString();
			pathByDelServicePath = new StringBuilder().append(
					pathByDelServicePath).append(fullPathArray[i]).toString();
		}
		return pathByDelServicePath;
	}

	private void init() throws IllegalServiceException,
			DuplicateServiceException {
		checkService(this.path, this.target);
		this.paths = this.path.value();
		initConsumesAndProduces();

		Class svcClazz = AopProxyUtils.ultimateTargetClass(this.service);
		AddLinks addLks = null;
		// Link processing is set up only when at least one public method carries @AddLinks, found
		// through Spring's annotation lookup, which also searches superclass and interface
		// declarations of the method.
		Method[] methods = svcClazz.getMethods();
		for (Method method : methods) {
			addLks = org.springframework.core.annotation.AnnotationUtils
					.findAnnotation(method, AddLinks.class);

			if (addLks != null) {
				break;
			}
		}
		if (addLks != null) {
			initAddLinks();
		}

		this.roaEncode = ((ROAEncode) AnnotationUtils.findAnnotation(svcClazz,
				ROAEncode.class));
		// Without @ROAEncode, isNeedEncode stays false.
		if (this.roaEncode != null) {
			this.isNeedEncode = this.roaEncode.value();
		}

		parseMethod();
	}

	private void initAddLinks() throws IllegalServiceException,
			DuplicateServiceException {
		Method[] methods = AopProxyUtils.ultimateTargetClass(this.service)
				.getMethods();

		processAddLinks(methods);

		processLinkResource(methods);
	}

	private void initConsumesAndProduces() throws IllegalServiceException {
		Class svcClazz = AopProxyUtils.ultimateTargetClass(this.service);
		this.consumes = ((Consumes) AnnotationUtils.findAnnotation(svcClazz,
				Consumes.class));
		this.produces = ((Produces) AnnotationUtils.findAnnotation(svcClazz,
				Produces.class));
		if (this.consumes != null) {
			String[] consumesValue = this.consumes.value();
			if (checkConsumesProducesValue(consumesValue))
				this.consumesValues = consumesValue;
			else {
				failcheckConsumesProducesValue("@Consumes");
			}
		}

		if (this.produces != null) {
			String[] producesValue = this.produces.value();
			if (checkConsumesProducesValue(producesValue))
				this.producesValues = producesValue;
			else
				failcheckConsumesProducesValue("@Produces");
		}
	}

	private void processLinkResource(Method[] methods) {
		LinkResource lkr = null;
		LinkResources lkrs = null;

		for (Method method1 : methods) {
			lkrs = org.springframework.core.annotation.AnnotationUtils
					.findAnnotation(method1, LinkResources.class);

			RestMethodItem restMethodItem = new RestMethodItem(this.service,
					method1);

			if (lkrs != null) {
				int len = lkrs.value().length;
				if (len > 0) {
					for (int k = 0; k < len; k++) {
						lkr = lkrs.value()[k];

						for (MethodItemLSStru milsstru : this.methodItemLSStruList) {
							if (milsstru.restMI.isSame(restMethodItem))
								milsstru.lRList.add(lkr);
						}
					}
				}
			}
			lkr = org.springframework.core.annotation.AnnotationUtils
					.findAnnotation(method1, LinkResource.class);
			if (lkr != null)
				for (MethodItemLSStru milsstru : this.methodItemLSStruList) {
					if (milsstru.restMI.isSame(restMethodItem))
						milsstru.lRList.add(lkr);
				}
		}
	}

	private void processAddLinks(Method[] methods) {
		AddLinks addLks = null;

		for (Method method : methods) {
			addLks = org.springframework.core.annotation.AnnotationUtils
					.findAnnotation(method, AddLinks.class);

			if (addLks != null) {
				this.addLinksMethodItemList.add(new RestMethodItem(
						this.service, method));
				this.addlinks.add(addLks);
				addLks = null;
			}
			this.methodItemLSStruList.add(new MethodItemLSStru(
					new RestMethodItem(this.service, method),
					new ArrayList<LinkResource>()));
		}

		if (this.addlinks.size() > 0)
			this.needProcessAtomLink = true;
	}

	/**
	 * Requires both annotations. Each class path must pass validate. A path containing both '{'
	 * and '}' sets hasClassPathParam and is allowed only as the sole path, because segment-count
	 * stripping reads just the first one. The target value must pass validate too.
	 */
	private boolean checkService(Path pa, Target t)
			throws IllegalServiceException {
		if ((pa == null) || (t == null)) {
			StringBuffer logInfo = new StringBuffer();

			if (pa != null) {
				logInfo.append("  ").append(pa);
			}
			if (t != null) {
				logInfo.append("  ").append(t);
			}
			throw new IllegalServiceException(new StringBuilder().append(
					"A rest service must contain  @Path and @Target annotation,  ")
					.append(logInfo).toString());
		}

		String[] ps = pa.value();
		for (String p : ps) {
			if (!validate(p)) {
				throw new IllegalServiceException(new StringBuilder().append(
						"Illegal path for service path=").append(p).toString());
			}
			if ((-1 != p.indexOf("{")) && (-1 != p.indexOf("}"))) {
				setHasClassPathParam(true);
				if (1 != ps.length) {
					throw new IllegalServiceException(
							"Use Class PathParam, Just can set only one");
				}
			}

		}

		if (!validate(t.value())) {
			throw new IllegalServiceException(new StringBuilder().append(
					"Illegal target for service target=").append(t.value())
					.toString());
		}

		return true;
	}

	/**
	 * Accepts a non-blank string made only of letters, digits, '_', '-', '/', '{', '}', '=' and
	 * ':'; blank input is rejected.
	 */
	private boolean validate(String s) {
		if (StringUtils.isNotBlank(s)) {
			Pattern pattern = Pattern.compile("[a-zA-Z_0-9\\-/\\{\\}=:]+");
			Matcher matcher = pattern.matcher(s);
			return matcher.matches();
		}
		return false;
	}

	private boolean isNewPathParamStyle(Method method) {
		Path pathAnn = (Path) method.getAnnotation(Path.class);
		if (pathAnn == null) {
			return false;
		}

		String methodPath = pathAnn.value()[0];

		if (methodPath.indexOf("{") >= 0)
			return true;
		return false;
	}

	private void parseMethod() throws IllegalServiceException,
			DuplicateServiceException {
		boolean isRest = false;

		Method[] methods = AopProxyUtils.ultimateTargetClass(this.service)
				.getMethods();

		this.myAnnList.clear();
		for (Method method : methods) {
			Annotation[] anns = org.springframework.core.annotation.AnnotationUtils
					.getAnnotations(method);

			RestMethodItem item = null;
			Asyn asyn = null;
			Async async = null;

			String methodPath = getSubMethodPath(method);
			String[] consumesType = null;
			String[] producesType = null;

			// A sub-path rejected by ServiceChecker aborts registration through failed, which
			// always throws.
			if (!ServiceChecker.checkWebappPath(methodPath))
				failed(methodPath);
			if ((!this.isParsePathParam) && (methodPath.indexOf("{") >= 0))
				this.isParsePathParam = true;

			// A method annotated with several verbs is registered under each of them; item keeps
			// the last one, and only that item receives the async and media-type settings.
			for (Annotation ann : anns) {
				Object[] result = parseRest(method, anns, methodPath, ann);
				if (((Boolean) result[0]).booleanValue()) {
					isRest = ((Boolean) result[0]).booleanValue();
					item = (RestMethodItem) result[1];
				} else if ((ann instanceof Asyn))
					asyn = (Asyn) Asyn.class.cast(ann);
				else if ((ann instanceof Async))
					async = (Async) Async.class.cast(ann);
				else if ((ann instanceof Consumes))
					consumesType = setConsumes(consumesType, ann);
				else if ((ann instanceof Produces)) {
					producesType = setProduces(producesType, ann);
				}

			}

			if (item != null) {
				setAsyn2Item(item, asyn, async);

				setType2Item(item, consumesType, producesType);
			}
		}
		if (!isRest)
			throw new IllegalServiceException(
					"A rest service must have a (@GET/@POST/@PUT/@DEL) annation");
	}

	private String[] setProduces(String[] producesType, Annotation ann)
			throws IllegalServiceException {
		String[] produce = ((Produces) Produces.class.cast(ann)).value();
		if (checkConsumesProducesValue(produce))
			producesType = produce;
		else {
			failcheckConsumesProducesValue("@Produces");
		}
		return producesType;
	}

	private String[] setConsumes(String[] consumesType, Annotation ann)
			throws IllegalServiceException {
		String[] consume = ((Consumes) Consumes.class.cast(ann)).value();
		if (checkConsumesProducesValue(((Consumes) Consumes.class.cast(ann))
				.value()))
			consumesType = consume;
		else {
			failcheckConsumesProducesValue("@Consumes");
		}
		return consumesType;
	}

	private Object[] parseRest(Method method, Annotation[] anns,
			String methodPath, Annotation ann)
			throws DuplicateServiceException, IllegalServiceException {
		Object[] result = new Object[2];
		boolean isRest = false;
		RestMethodItem resultItem = null;
		if ((ann instanceof GET)) {
			isRest = true;
			resultItem = registMethod(this.getMethodItemPoolMapEx,
					this.getMethodItemPoolMap, method, methodPath, "@GET");
			parseIfCacheable(anns);
		} else if ((ann instanceof POST)) {
			isRest = true;
			resultItem = registMethod(this.postMethodItemPoolMapEx,
					this.postMethodItemPoolMap, method, methodPath, "@POST");
		} else if ((ann instanceof PUT)) {
			isRest = true;
			resultItem = registMethod(this.putMethodItemPoolMapEx,
					this.putMethodItemPoolMap, method, methodPath, "@PUT");
		} else if ((ann instanceof DEL)) {
			isRest = true;

			resultItem = registMethod(this.deleteMethodItemPoolMapEx,
					this.deleteMethodItemPoolMap, method, methodPath, "@DEL");
		}

		result[0] = Boolean.valueOf(isRest);
		result[1] = resultItem;
		return result;
	}

	/**
	 * Method-level media types win. Otherwise the validated class-level values are used, and with
	 * neither the item's types stay unset.
	 */
	private void setType2Item(RestMethodItem item, String[] consumesType,
			String[] producesType) {
		if (consumesType != null)
			item.setConsumesType(consumesType);
		else if (this.consumes != null) {
			item.setConsumesType(this.consumesValues);
		}
		if (producesType != null)
			item.setProducesType(producesType);
		else if (this.produces != null)
			item.setProducesType(this.producesValues);
	}

	private void setAsyn2Item(RestMethodItem item, Asyn asyn, Async async)
			throws IllegalServiceException {
		if (asyn != null) {
			parseIfAsyn(item, asyn);
			item.setAsyn(true);
		}

		if (async != null) {
			parseAsync(item, async);
			item.setAsync(true);
		}
	}

	/**
	 * Accepts only application/json, application/x-www-form-urlencoded, application/xml and
	 * application/x-javascript, ignoring case. A null or empty array, or any other value such as
	 * 'text/plain', fails the whole list.
	 */
	private boolean checkConsumesProducesValue(String[] values) {
		if ((values == null) || (values.length == 0)) {
			return false;
		}
		for (int i = 0; i < values.length; i++) {
			if ((!values[i].equalsIgnoreCase("application/json"))
					&& (!values[i]
							.equalsIgnoreCase("application/x-www-form-urlencoded"))
					&& (!values[i].equalsIgnoreCase("application/xml"))
					&& (!values[i]
							.equalsIgnoreCase("application/x-javascript")))
				return false;
		}
		return true;
	}

	/**
	 * Always throws IllegalServiceException, naming the service and the offending annotation.
	 */
	private void failcheckConsumesProducesValue(String name)
			throws IllegalServiceException {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(new StringBuilder().append("In the service:")
				.append(this.service.toString()).toString());
		strBuilder.append(new StringBuilder().append(", adding illegal ")
				.append(name).append("value,").toString());
		strBuilder.append(" must included in the application/json");
		strBuilder.append(" application/xml");
		strBuilder.append(" application/x-javascript");
		throw new IllegalServiceException(strBuilder.toString());
	}

	private RestMethodItem registMethod(Map<String, RestMethodItem> mapEx,
			Map<String, RestMethodItem> map, Method method, String methodPath,
			String ann) throws DuplicateServiceException {
		if (isNewPathParamStyle(method)) {
			return registMethodPath(mapEx, method, methodPath, ann);
		}
		return registMethodPath(map, method, methodPath, ann);
	}

	/**
	 * A null methodPath registers nothing and returns null. When the path is already taken, the
	 * clash is logged as a DuplicateServiceException without throwing, and put then replaces the
	 * earlier item, so the method scanned later wins.
	 */
	private RestMethodItem registMethodPath(
			Map<String, RestMethodItem> methodItemPoolMap, Method method,
			String methodPath, String ann) throws DuplicateServiceException {
		RestMethodItem restMethodItem = null;

		if (methodPath != null) {
			restMethodItem = new RestMethodItem(this.service, method);
			if (methodItemPoolMap.get(methodPath) != null) {
				String errorInfo = new StringBuilder()
						.append("In the service:")
						.append(this.service.getClass().getName())
						.append(", can't exist two or more roa method path:")
						.append(methodPath).append(" in ").append(ann)
						.append(" method").toString();
				// '/' is the key used for methods without @Path, hence the separate message.
				if (methodPath.equals("/")) {
					errorInfo = new StringBuilder()
							.append("In the service:")
							.append(this.service.getClass().getName())
							.append(", can't exist two or more ")
							.append(ann)
							.append(" method without @Path").toString();
				}
				log.error("", new DuplicateServiceException(errorInfo));
			}
			methodItemPoolMap.put(methodPath, restMethodItem);
		}
		return restMethodItem;
	}

	/**
	 * Always throws IllegalServiceException, which aborts construction.
	 */
	private void failed(String methodPath) throws IllegalServiceException {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(new StringBuilder().append("In the service:")
				.append(this.service.toString()).toString());
		strBuilder.append(", adding illegal method path:");
		strBuilder.append(this.path);
		strBuilder
				.append(" failed, must start with /,but can't end with / or have continuous / .");
		strBuilder
				.append("Must be character & number & / & _  and less than 100 size.");

		throw new IllegalServiceException(strBuilder.toString());
	}

	private String getSubMethodPath(Method method) {
		Path newPath = (Path) method.getAnnotation(Path.class);
		if (newPath == null) {
			return "/";
		}
		String mathPath;
		if (newPath.value().length == 1) {
			mathPath = newPath.value()[0];

			if (mathPath.equals("/")) {
				return "/";
			}

			if (!mathPath.startsWith("/")) {
				mathPath = new StringBuilder().append("/").append(mathPath)
						.toString();
			}

			// Only the last character is removed: 'a//' becomes '/a//' and then '/a/'.
			if (mathPath.endsWith("/")) {
				mathPath = mathPath.substring(0, mathPath.lastIndexOf("/"));
			}
			log.info(new StringBuilder()
					.append(method.getName())
					.append(": The Path is ")
					.append(mathPath).toString());
			return mathPath;
		}

		log.info(new StringBuilder().append(method.getName())
				.append(": The @Path on the method is null").toString());
		return null;
	}

	private void parseIfCacheable(Annotation[] anns)
			throws IllegalServiceException {
		for (Annotation ann : anns) {
			if (!(ann instanceof Cacheable))
				continue;
			Cacheable cache = (Cacheable) Cacheable.class.cast(ann);
			String strategy = cache.strategy();
			setMaxAge(cache.maxAge());
			if ((StringUtils.isBlank(strategy))
					|| ("default".equalsIgnoreCase(strategy))) {
				this.cacheStrategy = new DefaultCacheStrategy();
			} else {
				ClassLoader loader = this.service.getClass().getClassLoader();
				try {
					if (loader != null) {
						Class cl = loader.loadClass(cache.strategy());
						this.cacheStrategy = ((CacheStrategy) cl.newInstance());
					}
				} catch (InstantiationException e) {
					throw new IllegalServiceException(
							new StringBuilder()
									.append("parse @Cacheable Exception: path=")
									.append(ArrayUtils.toString(this.paths))
									.toString(), e);
				} catch (IllegalAccessException e) {
					throw new IllegalServiceException(
							new StringBuilder()
									.append("parse @Cacheable Exception: path=")
									.append(ArrayUtils.toString(this.paths))
									.toString(), e);
				} catch (ClassNotFoundException e) {
					throw new IllegalServiceException(
							new StringBuilder()
									.append("parse @Cacheable Exception: path=")
									.append(ArrayUtils.toString(this.paths))
									.toString(), e);
				}
			}
			// only the first @Cacheable is taken into account
			break;
		}
	}

	/**
	 * A timeout of zero or less falls back to the roa.async.defaultTimeout system property, which
	 * itself defaults to 20000; a non-numeric property value makes Long.parseLong throw
	 * NumberFormatException. Any AsyncResponse parameter marks the item, so parseArgumets can
	 * inject one.
	 */
	private void parseAsync(RestMethodItem item, Async async)
			throws IllegalServiceException {
		if (async.value() <= 0L) {
			long timeoutValue = Long.parseLong(SystemUtil.getProperty(
					"roa.async.defaultTimeout", "20000"));

			item.setAsyncTimeoutValue(timeoutValue);
		} else {
			item.setAsyncTimeoutValue(async.value());
		}

		Class[] types = item.getMethod().getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			if (types[i] == AsyncResponse.class) {
				item.setIsHaveAsyncResponseParam(true);
			}

		}
	}

	/**
	 * A blank or 'default' listener installs the inline one below. Any other value is a
	 * ContinuationListener class name, loaded and created like a cache strategy: failures abort
	 * registration, and a null loader leaves no listener set.
	 */
	private void parseIfAsyn(RestMethodItem item, Asyn asyn)
			throws IllegalServiceException {
		String listener = asyn.listener();
		item.setAsynTimeoutMs(asyn.timeoutMs());
		if ((StringUtils.isBlank(listener))
				|| ("default".equalsIgnoreCase(listener))) {
			item.setAsynListerner(new ContinuationListener() {
				public void onComplete(Continuation continuation) {
				}

				// On timeout, answers 408 with a message. An IOException from sendError is logged
				// instead of thrown. The continuation is then completed unless it is still in its
				// initial dispatch.
				public void onTimeout(Continuation continuation) {
					RestRegisterItem.log.warn("suspended continuation time out");
					HttpServletResponse response = (HttpServletResponse) continuation
							.getServletResponse();
					try {
						response.sendError(408, "rest service timeout");
					} catch (IOException e) {
						RestRegisterItem.log.warn("", e);
					}

					if (!continuation.isInitial())
						continuation.complete();
				}
			});
		} else {
			ClassLoader loader = this.service.getClass().getClassLoader();
			try {
				if (loader != null) {
					Class cl = loader.loadClass(listener);
					item.setAsynListerner((ContinuationListener) cl
							.newInstance());
				}
			} catch (ClassNotFoundException e) {
				throw new IllegalServiceException(
						new StringBuilder()
								.append("parse @Asyn Exception: path=")
								.append(ArrayUtils.toString(this.paths))
								.toString(), e);
			} catch (InstantiationException e) {
				throw new IllegalServiceException(
						new StringBuilder()
								.append("parse @Asyn Exception: path=")
								.append(ArrayUtils.toString(this.paths))
								.toString(), e);
			} catch (IllegalAccessException e) {
				throw new IllegalServiceException(
						new StringBuilder()
								.append("parse @Asyn Exception: path=")
								.append(ArrayUtils.toString(this.paths))
								.toString(), e);
			}
		}
	}

	/**
	 * Strips the service path from the request, then searches the maps for the given verb name; an
	 * unrecognized verb yields null.
	 */
	public RestMethodItem findMethodItem(HttpContext httpContext,
			String httpMethod) throws ServiceException {
		String pathByDelServicePath = getPathByDelServicePath(httpContext);
		return findMethodItemByHttpMethod(pathByDelServicePath, httpMethod);
	}

	private RestMethodItem findMethodItemByHttpMethod(
			String pathByDelServicePath, String httpMethod)
			throws ServiceException {
		RestMethodItem restMethodItem = null;

		if (httpMethod.equals("GET"))
			restMethodItem = findMethodItemOnMap(pathByDelServicePath,
					this.getMethodItemPoolMap, this.getMethodItemPoolMapEx);
		else if (httpMethod.equals("POST"))
			restMethodItem = findMethodItemOnMap(pathByDelServicePath,
					this.postMethodItemPoolMap, this.postMethodItemPoolMapEx);
		else if (httpMethod.equals("PUT"))
			restMethodItem = findMethodItemOnMap(pathByDelServicePath,
					this.putMethodItemPoolMap, this.putMethodItemPoolMapEx);
		else if (httpMethod.equals("DELETE"))
			restMethodItem = findMethodItemOnMap(pathByDelServicePath,
					this.deleteMethodItemPoolMap, this.deleteMethodItemPoolMapEx);
		return restMethodItem;
	}

	private RestMethodItem findMethodItemOnMap(String pathByDelServicePath,
			Map<String, RestMethodItem> matchMap,
			Map<String, RestMethodItem> matchMapEx) throws ServiceException {
		String tempPath = pathByDelServicePath.replaceAll("[/]{2,}", "/");

		RestMethodItem tempRMI = findMethodItemOnMapEx(pathByDelServicePath,
				matchMapEx);
		if (tempRMI != null) {
			return tempRMI;
		}

		RestMethodItem item = matchMap.get(tempPath);

		if (item == null) {
			int length = tempPath.split("/").length;
			String p = tempPath;
			for (int i = 0; (i < length) && (item == null); i++) {
				int index = p.lastIndexOf("/");

				if (index != -1) {
					p = pathByDelServicePath.substring(0, index);
				} else {
					p = new StringBuilder().append("/").append(p).toString();
				}
				item = matchMap.get(p);
			}

		}

		if (item == null) {
			log.error(new StringBuilder()
					.append("finding service method failed , illegal service sub path value: ")
					.append(pathByDelServicePath)
					.toString());
			throw new ServiceException(
					new StringBuilder()
							.append("finding service method failed , illegal service sub path value: ")
							.append(pathByDelServicePath).toString());
		}

		return item;
	}

	/**
	 * Returns an exact key hit first. Otherwise it returns the first templated key with the same
	 * number of '/'-separated parts in which every part either starts with '{' or equals the
	 * request part, so '/items/{id}' matches '/items/42' but not '/items/42/x'. When several keys
	 * match, the winner depends on ConcurrentHashMap iteration order, which is unspecified.
	 * Returns null when no key matches.
	 */
	private RestMethodItem findMethodItemOnMapEx(
			String pathByDelServicePath,
			Map<String, RestMethodItem> matchMap) throws ServiceException {
		String tempPath = pathByDelServicePath.replaceAll("[/]{2,}", "/");

		RestMethodItem rmi = matchMap.get(tempPath);
		if (rmi == null) {
			Set<Map.Entry<String, RestMethodItem>> x = matchMap.entrySet();
			Iterator iter = x.iterator();
			Map.Entry data = null;
			boolean re = false;
			while (iter.hasNext()) {
				data = (Map.Entry) iter.next();
				String item = (String) data.getKey();
				String[] itemTemp = item.split("/");

				int itemLength = itemTemp.length;
				String[] pathTemp = tempPath.split("/");
				int pathlength = pathTemp.length;

				if (itemLength == pathlength) {
					// segments starting with "{" match any value
					int j = 0;
					// A literal part that differs sets re and abandons this key; reaching the end
					// of the parts with re false means every part matched.
					while (true) {
						if (j < pathlength) {
							if (itemTemp[j].startsWith("{")) {
								j++;
								continue;
							}
							re = false;

							if (itemTemp[j].equals(pathTemp[j])) {
								j++;
								continue;
							}
							re = true;
						}
						if (re) {
							break;
						}
						RestMethodItem rmiTemp = (RestMethodItem) data.getValue();
						if (rmiTemp == null) {
							throw new ServiceException(
									new StringBuilder()
											.append("finding service method failed , illegal service sub path value:")
											.append(data.getKey()).toString());
						}

						return (RestMethodItem) data.getValue();
					}
				}
			}

			return null;
		}

		return rmi;
	}

	/**
	 * The REST_PATH_INFO request attribute, when set, overrides the servlet path info, and no path
	 * at all maps to '/'. A leading '/' is added before stripping, so 'svc/a' becomes '/svc/a'.
	 */
	private String getPathByDelServicePath(HttpContext httpContext) {
		String fullPath = (String) httpContext.getHttpServletRequest()
				.getAttribute("REST_PATH_INFO");
		if (fullPath == null) {
			fullPath = httpContext.getHttpServletRequest().getPathInfo();
		}

		if (fullPath == null) {
			return "/";
		}
		if (fullPath.indexOf("/") != 0) {
			fullPath = new StringBuilder().append("/").append(fullPath)
					.toString();
		}

		if (this.hasClassPathParam) {
			return getPathByDelServicePathWithParam(fullPath, this.paths);
		}
		return getPathByDelServicePathNoParam(fullPath, this.paths);
	}

	private boolean haveAddLinks(RestMethodItem getMethodItem) {
		for (RestMethodItem rmi : this.addLinksMethodItemList) {
			if (rmi.isSame(getMethodItem)) {
				return true;
			}
		}

		return false;
	}

	public Object invokeGet(HttpContext httpContext, HttpServletResponse response)
			throws ServiceException {
		if ((this.getMethodItemPoolMap.isEmpty())
				&& (this.getMethodItemPoolMapEx.isEmpty())) {
			throw new ServiceException(new StringBuilder()
					.append("service don't support get method:")
					.append(this.service.getClass().getName()).toString());
		}

		RestMethodItem getMethodItem = findMethodItem(httpContext, "GET");

		Object obj = invoke(getMethodItem, httpContext, response, null);

		if (!haveAddLinks(getMethodItem)) {
			return obj;
		}
		Object objTmp = null;
		try {
			objTmp = processResult(obj, httpContext);
		} catch (ReflectiveOperationException e) {
			objTmp = obj;
		} catch (IllegalArgumentException e) {
			objTmp = obj;
		}

		return objTmp;
	}

	private List<MethodItemLSStru> getRestMethodItemList(Class<?> temp) {
		List<MethodItemLSStru> rmiRsList = new ArrayList<MethodItemLSStru>();
		for (MethodItemLSStru milsstru : this.methodItemLSStruList) {
			for (LinkResource lr : milsstru.lRList) {
				if (lr.value() == temp) {
					List<LinkResource> myLrList = new ArrayList<LinkResource>();
					myLrList.add(lr);
					rmiRsList
							.add(new MethodItemLSStru(new RestMethodItem(
									this.service, milsstru.restMI.getMethod()),
									myLrList));
					break;
				}
			}
		}

		return rmiRsList;
	}

	private List<AtomLink> getIntAtomLinks(
			List<MethodItemLSStru> rMIList, HttpContext httpContext) {
		List<AtomLink> newAtomLinks = new ArrayList<AtomLink>();
		String uri = httpContext.getHttpServletRequest().getRequestURI();
		String url = httpContext.getHttpServletRequest().getRequestURL()
				.toString();

		String httpIpPort = "";

		int index = 0;
		index = url.indexOf(uri);
		httpIpPort = url.substring(0, index);

		String[] pPaths = getPaths();

		String myPPath = "";

		myPPath = formatPath(pPaths, uri);

		for (MethodItemLSStru rmi : rMIList) {
			String href = "";
			String rel = "";

			href = constructHref(rmi, myPPath, httpIpPort);
			if (href == null) {
				continue;
			}

			if (rmi.lRList.size() > 0) {
				Iterator iter = rmi.lRList.iterator();

				if (iter.hasNext()) {
					LinkResource lr = (LinkResource) iter.next();

					rel = lr.rel();
				} else {
					rel = "";
				}
			} else {
				rel = "";
			}

			newAtomLinks.add(new AtomLink(href, rel));
		}

		return newAtomLinks;
	}

	private String constructHref(
			RestRegisterItem.MethodItemLSStru rmi,
			String myPPath, String httpIpPort) {
		String subPath = "";
		String sumPath = "";
		String href = "";

		RestMethodItem rmiTmp = rmi.getRestMI();
		Method m = null;
		if (rmiTmp != null)
			m = rmiTmp.getMethod();
		else {
			return null;
		}
		if (m == null) {
			return null;
		}

		Path myPath = m.getAnnotation(Path.class);
		if (myPath == null) {
			subPath = "";
		} else {
			String[] subPaths = myPath.value();
			if (subPaths.length > 0)
				subPath = subPaths[0];
			else {
				subPath = "";
			}
		}
		if (subPath.equals(""))
			sumPath = new StringBuilder().append("/").append(myPPath)
					.append("/").toString();
		else {
			sumPath = new StringBuilder().append("/").append(myPPath)
					.append("/").append(subPath).append("/").toString();
		}

		sumPath = sumPath.replaceAll("[/]{2,}", "/");

		if (httpIpPort.endsWith("/"))
			href = new StringBuilder().append(httpIpPort)
					.append(sumPath.substring(2)).toString();
		else {
			href = new StringBuilder().append(httpIpPort).append(sumPath)
					.toString();
		}
		return href;
	}

	/**
	 * Gives each service path a '/rest' prefix unless it already starts with '/rest/', so 'svc'
	 * and '/svc' both become '/rest/svc'. The first one that the URI starts with is returned; with
	 * no match the result is ''.
	 */
	private String formatPath(String[] pPaths, String uri) {
		String myPPath = "";

		for (String s : pPaths) {
			String temp = "";
			if (s.startsWith("/rest/"))
				temp = s;
			else if (s.startsWith("/"))
				temp = new StringBuilder().append("/rest").append(s)
						.toString();
			else {
				temp = new StringBuilder().append("/rest/").append(s)
						.toString();
			}
			if (uri.startsWith(temp)) {
				myPPath = temp;
				break;
			}
		}
		return myPPath;
	}

	private Object processResult(Object obj, HttpContext httpContext)
			throws ReflectiveOperationException, IllegalArgumentException,
			InvocationTargetException {
		if (!this.needProcessAtomLink) {
			return obj;
		}
		RESTServiceDiscovery rsd = new RESTServiceDiscovery();

		int lSize = httpContext.getCustomAtomLinks().size();
		if (lSize > 0) {
			String uri = httpContext.getHttpServletRequest().getRequestURI();
			String url = httpContext.getHttpServletRequest().getRequestURL()
					.toString();
			int index = url.indexOf(uri);
			String httpIpPort = url.substring(0, index);

			List<AtomLink> tmpAl = new ArrayList<AtomLink>();
			tmpAl.addAll(httpContext.getCustomAtomLinks());

			for (AtomLink tmp : tmpAl) {
				tmp.setHref(new StringBuilder().append(httpIpPort)
						.append(tmp.getHref()).toString());
			}

			rsd.addAll(httpContext.getCustomAtomLinks());
		}

		return processRetObj(obj, httpContext, rsd);
	}

	/**
	 * Looks up a public method named setRest on the element's class. Derived links are computed
	 * only while rMIList is still empty, so the first element whose class has matching link
	 * resources decides them, and they accumulate in the shared rsd. Reassigning mTmp and intLinks
	 * here does not reach the caller, so each element is searched afresh. An element without
	 * setRest is left as is, and a setRest that cannot take rsd throws IllegalArgumentException,
	 * which the invoke methods catch.
	 */
	private void processSingleObj(List<MethodItemLSStru> rMIList,
			Object objTmp, Method mTmp, List<AtomLink> intLinks,
			HttpContext httpContext, RESTServiceDiscovery rsd)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		Method[] methods = objTmp.getClass().getMethods();

		for (Method m : methods) {
			if ("setRest".equals(m.getName())) {
				mTmp = m;
				break;
			}
		}
		if (rMIList.size() <= 0) {
			rMIList.addAll(getRestMethodItemList(objTmp.getClass()));

			intLinks = getIntAtomLinks(rMIList, httpContext);

			rsd.addAll(intLinks);
		}

		if (mTmp != null)
			mTmp.invoke(objTmp, new Object[] { rsd });
	}

	/**
	 * Walks object arrays, lists, sets and map values, applying processSingleObj to each element
	 * with one shared rsd and rMIList, so every element receives the same discovery object.
	 * Anything else is treated as a single object. The container itself is returned, with its
	 * elements possibly modified.
	 */
	private Object processRetObj(Object obj, HttpContext httpContext,
			RESTServiceDiscovery rsd) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		List<MethodItemLSStru> rMIList = new ArrayList();
		List<AtomLink> intLinks = new ArrayList();

		if (obj.getClass().isArray()) {
			Method mTmp = null;
			for (Object objTmp : (Object[]) obj) {
				processSingleObj(rMIList, objTmp, mTmp, intLinks, httpContext,
						rsd);
			}
			return obj;
		}
		if (List.class.isInstance(obj)) {
			Method mTmp = null;
			for (Object objTmp : (List) obj) {
				processSingleObj(rMIList, objTmp, mTmp, intLinks, httpContext,
						rsd);
			}
			return obj;
		}
		if (Set.class.isInstance(obj)) {
			Method mTmp = null;
			for (Object objTmp : (Set) obj) {
				processSingleObj(rMIList, objTmp, mTmp, intLinks, httpContext,
						rsd);
			}
			return obj;
		}
		if (Map.class.isInstance(obj)) {
			Set<Map.Entry<Object, Object>> x = ((Map) obj).entrySet();
			Iterator iter = x.iterator();
			Map.Entry data = null;
			Object objTmp = null;
			Method mTmp = null;
			while (iter.hasNext()) {
				data = (Map.Entry) iter.next();
				objTmp = data.getValue();

				processSingleObj(rMIList, objTmp, mTmp, intLinks, httpContext,
						rsd);
			}

			return obj;
		}
		Method mTmp = null;
		processSingleObj(rMIList, obj, mTmp, intLinks, httpContext, rsd);

		return obj;
	}

	public Object invokeGetFromBatch(HttpContext httpContext,
			HttpServletResponse response, Map<String, Object> map)
			throws ServiceException {
		if ((this.getMethodItemPoolMap.isEmpty())
				&& (this.getMethodItemPoolMapEx.isEmpty())) {
			throw new ServiceException(new StringBuilder()
					.append("service don't support get method:")
					.append(this.service.getClass().getName()).toString());
		}
		RestMethodItem getMethodItem = findMethodItem(httpContext, "GET");

		return invoke(getMethodItem, httpContext, response, map);
	}

	public Object invokePost(HttpContext httpContext, HttpServletResponse response)
			throws ServiceException {
		if ((this.postMethodItemPoolMap.isEmpty())
				&& (this.postMethodItemPoolMapEx.isEmpty())) {
			throw new ServiceException(new StringBuilder()
					.append("service don't support post method:")
					.append(this.service.getClass().getName()).toString());
		}

		RestMethodItem postMethodItem = findMethodItem(httpContext, "POST");

		Object obj = null;

		// POST passes a null map, so parameters come only through the injectors, whereas PUT and
		// DELETE first parse the form body.
		obj = invoke(postMethodItem, httpContext, response, null);

		if (!haveAddLinks(postMethodItem)) {
			return obj;
		}

		Object objTmp = null;
		try {
			objTmp = processResult(obj, httpContext);
		} catch (ReflectiveOperationException e) {
			objTmp = obj;
		} catch (IllegalArgumentException e) {
			objTmp = obj;
		}

		return objTmp;
	}

	public Object invokePut(HttpContext httpContext, HttpServletResponse response)
			throws ServiceException {
		if ((this.putMethodItemPoolMap.isEmpty())
				&& (this.putMethodItemPoolMapEx.isEmpty())) {
			throw new ServiceException(new StringBuilder()
					.append("service don't support put method:")
					.append(this.service.getClass().getName()).toString());
		}

		// The body is parsed before the method lookup, so it is read even when no PUT method
		// matches and the request fails.
		Map<String, Object> map = parseParametersFromHttpBody(httpContext
				.getHttpServletRequest());

		RestMethodItem putMethodItem = findMethodItem(httpContext, "PUT");

		Object obj = null;

		obj = invoke(putMethodItem, httpContext, response, map);

		if (!haveAddLinks(putMethodItem)) {
			return obj;
		}

		Object objTmp = null;
		try {
			objTmp = processResult(obj, httpContext);
		} catch (ReflectiveOperationException e) {
			objTmp = obj;
		} catch (IllegalArgumentException e) {
			objTmp = obj;
		}

		return objTmp;
	}

	public Object invokeDelete(HttpContext httpContext,
			HttpServletResponse response) throws ServiceException {
		if ((this.deleteMethodItemPoolMap.isEmpty())
				&& (this.deleteMethodItemPoolMapEx.isEmpty())) {
			throw new ServiceException(new StringBuilder()
					.append("service don't support delete method:")
					.append(this.service.getClass().getName()).toString());
		}

		// As in invokePut, a form-encoded body is decoded into the parameter map before the
		// lookup.
		Map<String, Object> map = parseParametersFromHttpBody(httpContext
				.getHttpServletRequest());

		RestMethodItem deleteMethodItem = findMethodItem(httpContext, "DELETE");

		Object obj = null;

		obj = invoke(deleteMethodItem, httpContext, response, map);

		if (!haveAddLinks(deleteMethodItem)) {
			return obj;
		}

		Object objTmp = null;
		try {
			objTmp = processResult(obj, httpContext);
		} catch (ReflectiveOperationException e) {
			objTmp = obj;
		} catch (IllegalArgumentException e) {
			objTmp = obj;
		}

		return objTmp;
	}

	/**
	 * Only form-urlencoded bodies are read, judged by the content type without its parameters, so
	 * 'application/x-www-form-urlencoded; charset=UTF-8' qualifies. Pairs are split on '&', then
	 * on '='. Values are URL-decoded as UTF-8; keys are not. Repeated keys collect into a String
	 * array: 'a=1&a=2&b' gives a -> ['1','2'] and b -> ''. A pair with more than one '=', such as
	 * 'c=1=2', gets ''. Any other content type yields an empty map.
	 */
	private Map<String, Object> parseParametersFromHttpBody(
			ServletRequest request) {
		Map<String, Object> map = new HashMap();
		String type = request.getContentType();
		if (StringUtils.isNotBlank(type)) {
			String contentType = HttpFields.valueParameters(type, null);

			if ("application/x-www-form-urlencoded"
					.equalsIgnoreCase(contentType)) {
				try {
					String parameter = IOUtils.toString(request
							.getInputStream());
					String[] parameters = parameter.split("&");
					for (String param : parameters) {
						String[] params = param.split("=");
						if (map.containsKey(params[0])) {
							if ((map.get(params[0]) instanceof String[])) {
								Object[] obj = (String[]) map.get(params[0]);
								Object[] dest = new String[obj.length + 1];
								System.arraycopy(obj, 0, dest, 0, obj.length);
								dest[obj.length] = (params.length == 2 ? URLDecoder
										.decode(params[1], "UTF-8") : "");
								map.put(params[0], dest);
							} else {
								String[] obj = new String[2];
								obj[0] = map.get(params[0]).toString();
								obj[1] = (params.length == 2 ? URLDecoder
										.decode(params[1], "UTF-8") : "");
								map.put(params[0], obj);
							}
						} else {
							map.put(params[0],
									params.length == 2 ? URLDecoder.decode(
											params[1], "UTF-8") : "");
						}
					}
					return map;
				} catch (IOException e) {
					log.error("", e);
				}

			}

		}

		return map;
	}

	/**
	 * Arguments are built first, then checked by ParametersValidate before the reflective call. A
	 * ServiceException thrown by the service method is rethrown unchanged. Any other exception it
	 * throws, and any reflective argument or access failure, is logged and wrapped in a new
	 * ServiceException.
	 */
	private Object invoke(RestMethodItem methodItem,
			HttpContext httpContext, HttpServletResponse response,
			Map<String, Object> map) throws ServiceException {
		Object[] args = parseArgumets(methodItem, httpContext, response, map);

		try {
			ParametersValidate.validateParameters(this.service,
					methodItem.getMethod(), args);

			Object data = methodItem.getMethod().invoke(this.service, args);
			log.debug("roa invoke service's method :{}", data == null ? data
					: data.getClass());
			return data;
		} catch (IllegalArgumentException e) {
			log.error("invoke method:{} exception:", methodItem, e);
			throw new ServiceException(e);
		} catch (InvocationTargetException e) {
			Throwable excep = e.getTargetException();
			if ((excep instanceof ServiceException)) {
				throw ((ServiceException) excep);
			}
			log.error(new StringBuilder().append("throw target Exception is:")
					.append(excep.getClass().getName()).toString(), excep);

			throw new ServiceException(e);
		} catch (IllegalAccessException e) {
			log.error("invoke method:{} exception:", methodItem, e);
			throw new ServiceException(e);
		}
	}

	private Object[] parseArgumets(
			RestMethodItem methodItem, HttpContext httpContext,
			HttpServletResponse response, Map<String, Object> map)
			throws ServiceException {
		Method m = methodItem.getMethod();

		Class[] types = m.getParameterTypes();
		Object[] args = new Object[types.length];
		Annotation[][] anns = m.getParameterAnnotations();

		int i = 0;
		for (i = 0; i < types.length; i++) {
			if (types[i] == HttpContext.class) {
				args[i] = HttpContextParamInjector.getInstance().inject(null,
						null, null, null, httpContext, null, null, null);
			} else if ((types[i] == AsyncResponse.class)
					&& (methodItem.isAsync())) {
				args[i] = AsyncResponseParamInjector.getInstance().inject(null,
						null, methodItem, null, httpContext, null, response,
						null);
			} else {
				Object[] result = getParamFromAnnotation(anns, i);
				QueryParam queryParam = (QueryParam) result[0];
				PathParam pathParam = (PathParam) result[1];
				// Both annotations on one parameter is a declaration error, reported when a
				// request reaches the method.
				if ((queryParam != null) && (pathParam != null)) {
					throw new ServiceException(new StringBuilder()
							.append("can't  annotation a parameter with @QueryParam and @PathParam at the same time:")
							.append(methodItem).append("(").append(types[i])
							.append(")").toString());
				}

				// The default is computed up front for every parameter, including those the
				// injectors fill.
				Object defVal = getDefaultValue(anns[i], types[i]);

				if (queryParam != null) {
					String key = queryParam.value();

					args[i] = QueryParamFormParamInjector.getInstance().inject(
							types[i], null, methodItem, key, httpContext, this,
							null, map);
				}

				if (pathParam != null) {
					args[i] = PathParamInjector.getInstance().inject(types[i],
							null, methodItem, pathParam.value(), httpContext,
							this, null, null);
				}

				if ((queryParam == null) && (pathParam == null)) {
					args[i] = parseParam(methodItem, httpContext, map, m,
							types, i, queryParam, pathParam);
				}

				if (args[i] == null) {
					args[i] = AttributeParamInjector.getInstance().inject(
							types[i], null, methodItem,
							methodItem.getArgumentNames()[i], httpContext,
							this, null, null);
				}

				if (args[i] == null)
					args[i] = defVal;
			}
		}
		return args;
	}

	/**
	 * Returns {QueryParam, PathParam}, either of which may be null.
	 */
	private Object[] getParamFromAnnotation(
			Annotation[][] anns, int i) {
		QueryParam queryParam = null;
		PathParam pathParam = null;
		for (Annotation annotation : anns[i]) {
			if (annotation.annotationType() == QueryParam.class) {
				queryParam = (QueryParam) QueryParam.class.cast(annotation);
			} else if (annotation.annotationType() == PathParam.class) {
				pathParam = (PathParam) PathParam.class.cast(annotation);
			}
		}

		Object[] result = new Object[2];
		result[0] = queryParam;
		result[1] = pathParam;
		return result;
	}

	/**
	 * Content-Type falls back to a 'contentType' header. A JSON or XML body is deserialized into
	 * the parameter only when the method has consume types, either its own or the class's. Every
	 * other case binds the parameter by its argument name from query or form values.
	 */
	private Object parseParam(RestMethodItem methodItem,
			HttpContext httpContext, Map<String, Object> map, Method m,
			Class<?>[] types, int i, QueryParam queryParam, PathParam pathParam)
			throws ServiceException {
		Object result = null;

		String type = httpContext.getHttpServletRequest().getContentType();
		if (type == null) {
			type = httpContext.getHttpServletRequest().getHeader("contentType");
		}
		String[] consumesTypes = methodItem.getConsumesType();
		if ((StringUtils.isNotBlank(type)) && (consumesTypes != null)) {
			String contentType = HttpFields.valueParameters(type, null);
			if (("application/json".equalsIgnoreCase(contentType))
					|| ("application/xml".equalsIgnoreCase(contentType))) {
				Type genericType = m.getGenericParameterTypes()[i];
				return MessageBodyParamInjector.getInstance().inject(types[i],
						genericType, methodItem,
						methodItem.getArgumentNames()[i], httpContext, this,
						null, map);
			}
			result = QueryParamFormParamInjector.getInstance().inject(
					types[i], null, methodItem,
					methodItem.getArgumentNames()[i], httpContext, this, null,
					map);
			return result;
		}

		result = QueryParamFormParamInjector.getInstance().inject(types[i],
				null, methodItem, methodItem.getArgumentNames()[i],
				httpContext, this, null, map);
		return result;
	}

	public Object getService() {
		return this.service;
	}

	private Object getDefaultValue(Annotation[] anns, Class type) {
		Object value = parseDefaultValue(anns, type);
		if (value == null) {
			value = getPrimitivesDefaultValue(type);
		}
		return value;
	}

	private Object parseDefaultValue(Annotation[] anns, Class type) {
		DefaultValue defaultValue = (DefaultValue) AnnotationUtils
				.getAnnotation(anns, DefaultValue.class);
		if (defaultValue != null) {
			String value = defaultValue.value();
			return ConvertUtils.convert(value, type);
		}
		return null;
	}

	/**
	 * Covers the eight primitive types: for example, an int with no value becomes 0 and a char
	 * becomes ' '.
	 */
	private Object getPrimitivesDefaultValue(Class type) {
		if (type == Boolean.TYPE)
			return Boolean.FALSE;
		if (type == Byte.TYPE)
			return new Byte((byte) 0);
		if (type == Character.TYPE)
			return SPACE;
		if (type == Double.TYPE)
			return new Double(0.0D);
		if (type == Float.TYPE)
			return new Float(0.0F);
		if (type == Integer.TYPE)
			return ZERO;
		if (type == Long.TYPE)
			return new Long(0L);
		if (type == Short.TYPE) {
			return new Short((short) 0);
		}
		return null;
	}

	public Path getPath() {
		return this.path;
	}

	/**
	 * Replaces only the annotation; paths, which request matching and link building read, keeps
	 * its earlier value unless setPaths is also called.
	 */
	public void setPath(Path path) {
		this.path = path;
	}

	public String[] getPaths() {
		return this.paths;
	}

	public void setPaths(String[] paths) {
		this.paths = paths;
	}

	public Target getTarget() {
		return this.target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	/**
	 * invoke calls methods on this object, while the registered methods were found on the class
	 * read at construction.
	 */
	public void setService(Object service) {
		this.service = service;
	}

	public CacheStrategy getCacheStrategy() {
		return this.cacheStrategy;
	}

	public void setCacheStrategy(CacheStrategy cacheStrategy) {
		this.cacheStrategy = cacheStrategy;
	}

	public long getMaxAge() {
		return this.maxAge;
	}

	public void setMaxAge(long maxAge) {
		this.maxAge = maxAge;
	}

	public void setNeedEncode(boolean needEncode) {
		this.isNeedEncode = needEncode;
	}

	public boolean isNeedEncode() {
		return this.isNeedEncode;
	}

	/**
	 * Switches getPathByDelServicePath between segment-count stripping (true) and prefix stripping
	 * (false).
	 */
	public void setHasClassPathParam(boolean has) {
		this.hasClassPathParam = has;
	}

	public boolean getHasClassPathParam() {
		return this.hasClassPathParam;
	}
}
