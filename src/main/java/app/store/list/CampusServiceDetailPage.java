/*
 * Shows a campus service by reusing the store home page, presenting the service as a Store.
 * loadStoreHomeData fetches the service by id. If the service links to a store (store_id above 0),
 * that store is fetched and flagged as a service; otherwise a Store is built from the service's
 * own fields. The callback gets a Triple of store, service and response type, or null store and
 * service when the service fetch returned nothing.
 */
package app.store.list;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import app.json.ResultCallback;
import deals.StoreHomePage;
import tuple.Triple;

public class CampusServiceDetailPage extends StoreHomePage {
	
	private final long serviceId;
	private final CampusService service;
	
	public CampusServiceDetailPage(MainViewController mainView, long serviceId) {
		super(mainView, 0);
		this.serviceId = serviceId;
		this.service = null;
	}
	
	/**
	 * When the store lookup returned null, the fallback Store takes the service's id, name,
	 * description, logo, location and contact fields. Otherwise the fetched store is marked as a
	 * service in place.
	 */
	private Store resolveStore(Store s, CampusService service) {
		long id = s == null ? service.id : s.id;
		if (s == null) {
			return new Store(id, true, service.name, service.description, service.logo_url, service.has_event_attendance_log, 
					service.latitude, service.longitude, service.location, service.room_info, service.address, service.phone, service.website, service.email);
		} else {
			s.isService = true;
			return s;
		}
	}
	
	private void loadServiceResult(final CampusService service, final ResultCallback<Triple<Store, CampusService, Integer>> callback) {
		if (service.store_id > 0) {
			controller.getServerRequests().getStore(service.store_id, new GetRequestCallBack<Store>() {

				@Override
				protected void requestResult(Store s, int responseType, String resultText) {
					// A failed store fetch still produces a Triple, built from the service,
					// carrying the store request's response type.
					callback.result(new Triple<>(resolveStore(s, service), service, responseType));
				}
			});
		} else {
			// No server call is made here, so the response-type slot is null.
			callback.result(new Triple<>(resolveStore(null, service), service, null));
		}
	}
	
	@Override
	protected void loadStoreHomeData(ResultCallback<Triple<Store, CampusService, Integer>> callback) {
		// service is null as constructed, so the service is fetched by serviceId.
		if (service == null) {
			controller.getServerRequests().getCampusService(serviceId, new GetRequestCallBack<CampusService>() {

				@Override
				protected void requestResult(CampusService s, int responseType, String resultText) {
					if (s == null) {
						callback.result(new Triple<Store, CampusService, Integer>(null, null, responseType));
					} else
						loadServiceResult(s, callback);
				}
			});
		} else {
			loadServiceResult(service, callback);
		}
	}

	@Override
	protected Long getLogEventPageViewedExtraId() {
		return serviceId;
	}
}
