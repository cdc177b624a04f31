/*
 * Stand-in content (stubs/data): the skin-care recommendation script. The SDK downloads it from
 * the setting's scriptPath and runs it followed by
 *     recommend(<setting JSON>, <skin analysis JSON>, <survey answer JSON or {}>);
 * taking the returned object: {status, results: {products: [{productId, weight}]}}, best first.
 *
 * setting.rules.products: {productId: {concern: weight}}; setting.rules.options: {optionId:
 * {concern: boost}}; setting.rules.maxResults. Skin analysis: {feature: score 0-100, higher is
 * healthier; "spot", "darkCircle", ... and "skin_age"}. Each concern's need is (100 - score) / 100,
 * plus the boosts of the survey options chosen (any option id found anywhere in the answer), plus
 * "aging" from skin_age. A product's weight is the sum of its concern weights times the needs;
 * products with no need are left out.
 */
function recommend(setting, skinAnalysis, surveyAnswer) {
    var rules = (setting && setting.rules) || {};
    var products = rules.products || {};
    var optionBoosts = rules.options || {};
    var need = {};
    var key;

    skinAnalysis = skinAnalysis || {};
    for (key in skinAnalysis) {
        var score = Number(skinAnalysis[key]);
        if (key !== 'skin_age' && !isNaN(score)) {
            need[key] = (100 - Math.max(0, Math.min(100, score))) / 100;
        }
    }
    var age = Number(skinAnalysis.skin_age);
    if (age > 0) {
        need.aging = Math.max(0, Math.min(1, (age - 20) / 40));
    }

    var chosen = collectIds(surveyAnswer, []);
    for (var i = 0; i < chosen.length; i++) {
        var boosts = optionBoosts[chosen[i]] || {};
        for (key in boosts) {
            need[key] = (need[key] || 0) + boosts[key];
        }
    }

    var ranked = [];
    for (var productId in products) {
        var weights = products[productId];
        var total = 0;
        for (key in weights) {
            total += weights[key] * (need[key] || 0);
        }
        if (total > 0) {
            ranked.push({productId: Number(productId), weight: Math.round(total * 100)});
        }
    }
    ranked.sort(function (a, b) {
        return b.weight - a.weight || a.productId - b.productId;
    });
    if (rules.maxResults > 0) {
        ranked = ranked.slice(0, rules.maxResults);
    }
    return {status: 'OK', results: {products: ranked}};
}

/* Every number (or string of digits) in the answer, whatever its shape, as a string. */
function collectIds(value, into) {
    if (value === null || value === undefined) {
        return into;
    }
    if (typeof value === 'number' || (typeof value === 'string' && /^\d+$/.test(value))) {
        into.push(String(value));
    } else if (typeof value === 'object') {
        for (var key in value) {
            collectIds(value[key], into);
        }
    }
    return into;
}
