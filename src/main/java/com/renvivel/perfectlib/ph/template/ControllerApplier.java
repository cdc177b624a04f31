package com.renvivel.perfectlib.ph.template;

import com.renvivel.perfectlib.makeupcam.camera.LiveSettingCtrl;
import com.renvivel.perfectlib.ymk.model.YMKPrimitiveData;
import com.renvivel.thirdparty.io.reactivex.Observable;
import com.renvivel.thirdparty.io.reactivex.ObservableSource;
import com.renvivel.thirdparty.io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Writes a mapped group of look effects into the live settings, on the thread that emits it: the
 * palette colours, then for each effect its pattern and masks and its SKU, as applySetting does
 * for one setting.
 */
final class ControllerApplier implements Function<PaletteMapper.Group, ObservableSource<PaletteMapper.Group>> {

    private final LiveSettingCtrl ctrl;

    ControllerApplier(final LiveSettingCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public ObservableSource<PaletteMapper.Group> apply(final PaletteMapper.Group group) {
        return Observable.fromCallable(new Callable<PaletteMapper.Group>() {
            @Override
            public PaletteMapper.Group call() {
                for (final Map.Entry<String, List<YMKPrimitiveData.MakeupColor>> entry : group.paletteColors.entrySet()) {
                    ctrl.putPaletteColors(entry.getKey(), entry.getValue());
                }
                for (final YMKPrimitiveData.Effect effect : group.effects) {
                    PanelDataCenter.applyPatternGuid(ctrl, group.mode, effect.getPatternGUID());
                    PanelDataCenter.applySkuItemGuid(ctrl, group.mode, group.mode.isAccessory() ?
                            effect.getItemGuid() :
                            (BeautyModeMapper.isPatternMode(group.mode) ? effect.getPatternGUID() : effect.getPaletteGUID()));
                }
                return group;
            }
        });
    }
}
