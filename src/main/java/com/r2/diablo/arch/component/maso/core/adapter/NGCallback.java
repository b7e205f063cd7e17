package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.base.model.NGState;
import com.r2.diablo.arch.component.maso.core.retrofit.Call;

/**
 * Told the answer of a gateway call, or its failure state.
 */
public interface NGCallback<T> {

    void onResponse(Call<T> call, T response);

    void onFailure(Call<T> call, NGState state);
}
