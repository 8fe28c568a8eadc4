package com.zenvitec.lottery.api;

import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest;
import com.zenvitec.lottery.model.V1LotteryTicket;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The lottery service (ServerDomain.LOTTERY): the user's ticket of the active lottery, and a draw of
 * the next number of it.
 */
public interface LotteryServiceApi {
    @GET("v1/lottery-tickets/active")
    Observable<V1LotteryTicket> getActiveLotteryTicket();

    @POST("v1/lottery-tickets/draw")
    Observable<V1LotteryTicket> drawLotteryTicket(@Body V1DrawLotteryTicketRequest body);
}
